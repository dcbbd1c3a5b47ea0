/*
 * Adapts the older createConfig to ConfigParser: parseConfig only delegates to it.
 */
package ai.bellalin.core

import ai.bellalin.common.configs.Config
import android.content.Context
import org.json.JSONObject

/**
 * ConfigParser under the older member names.
 */
abstract class ConfigRequest(context: Context, url: String) : ConfigParser(context, url) {
    /**
     * Returning null leaves that type out of fetch's result.
     */
    abstract fun createConfig(type: ConfigType, jsonObject: JSONObject): Config?

    override fun parseConfig(type: ConfigType, json: JSONObject) = createConfig(type, json)
}
