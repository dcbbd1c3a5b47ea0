package ai.bellalin.core

import ai.bellalin.common.configs.Config
import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Asks the config server at url for configs; its answer maps each type name to that type's JSON,
 * which parseConfig builds into a config.
 */
abstract class ConfigParser(protected val context: Context, private val url: String) {

    abstract fun parseConfig(type: ConfigType, json: JSONObject): Config?

    /**
     * The configs that the server gave for these types; throws when the server can't be asked.
     */
    fun fetch(types: Array<ConfigType>, sdkName: String, sdkVersion: String): Map<ConfigType, Config> {
        // The type names are joined by commas and encoded, for example types=root%2Cwrap. The sdk
        // name and version are encoded as well.
        val query = "types=" + URLEncoder.encode(types.joinToString(",") { it.typeName() }, "UTF-8") +
            "&sdk=" + URLEncoder.encode(sdkName, "UTF-8") + "&version=" + URLEncoder.encode(sdkVersion, "UTF-8")
        val connection = URL("$url?$query").openConnection() as HttpURLConnection
        try {
            // A non-200 status throws, and ConfigRegistry.request logs that and returns null.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} from $url")
            }
            val answer = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            // A type the answer lacks, or one that parseConfig maps to null, is left out of the
            // map instead of failing the fetch. Extra keys in the answer are ignored.
            return types.mapNotNull { type ->
                answer.optJSONObject(type.typeName())?.let { parseConfig(type, it) }?.let { type to it }
            }.toMap()
        } finally {
            connection.disconnect()
        }
    }
}
