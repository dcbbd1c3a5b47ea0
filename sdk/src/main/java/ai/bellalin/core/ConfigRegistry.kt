package ai.bellalin.core

import ai.bellalin.common.configs.Config
import ai.bellalin.common.configs.RootConfig
import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds a module's configs: the active ones, the loaded ones that wait for commit, and the store
 * (SharedPreferences, one JSON text per type name) that keeps them for the next start.
 */
abstract class ConfigRegistry {
    /**
     * getConfig serves active, and loaded waits for commit. Both are concurrent maps because they
     * are filled from background threads.
     */
    private val active = ConcurrentHashMap<ConfigType, Config>()
    private val loaded = ConcurrentHashMap<ConfigType, Config>()

    abstract fun getSupportedTypes(): Array<ConfigType>

    abstract fun createSource(context: Context, source: String): ConfigParser

    abstract fun parseConfigType(type: String): ConfigType

    protected abstract fun parseConfig(type: ConfigType, source: JSONObject): Config?

    abstract fun getSdkName(): String

    abstract fun getSdkVersion(): String

    abstract fun createDefaultConfig(type: ConfigType): Config

    /**
     * The active config of the type, or its default while none is active.
     */
    fun getConfig(type: ConfigType): Config = active[type] ?: createDefaultConfig(type)

    /**
     * Reads the stored configs and keeps the valid ones as loaded.
     */
    fun ensureLoaded() {
        // Nothing is loaded while there is no context. A bad entry is skipped by itself without
        // stopping the loop.
        for ((name, text) in store()?.all ?: return) {
            try {
                val type = parseConfigType(name)
                // An invalid or unparseable stored config leaves any loaded config of that type in
                // place.
                parseConfig(type, JSONObject(text as String))?.takeIf { it.isValid() }?.let { loaded[type] = it }
            } catch (e: Exception) {
                Logger.log(2, "[Bellalin]", "Stored config $name is skipped: $e")
            }
        }
    }

    /**
     * Asks the config server for just these types and keeps the valid answers as loaded.
     */
    fun fetchConfigs(types: Array<ConfigType>) {
        // An empty array makes no request, and a failed request leaves loaded as it was.
        if (types.isNotEmpty()) request(types)?.let { loaded.putAll(it) }
    }

    /**
     * True for an empty array.
     */
    fun isAvailable(types: Array<ConfigType>): Boolean = types.all { loaded[it]?.isValid() == true }

    fun commit() {
        // Types that were loaded replace the active ones, and other active types stay.
        active.putAll(loaded)
    }

    /**
     * Asks for every supported type, stores the valid answers and makes them active.
     */
    fun reload() {
        // When the request fails, nothing is stored and the current configs stay.
        val configs = request(getSupportedTypes()) ?: return
        val editor = store()?.edit()
        // Only the types in the answer are overwritten in the store, and apply writes in the
        // background.
        configs.forEach { (type, config) -> config.toJson()?.let { editor?.putString(type.typeName(), it.toString()) } }
        editor?.apply()
        loaded.putAll(configs)
        active.putAll(configs)
    }

    /**
     * The valid configs that the server named by the root config gave, or null when the request
     * failed.
     */
    private fun request(types: Array<ConfigType>): Map<ConfigType, Config>? {
        val context = AppContextHolder.getContext() ?: return null
        // A loaded root takes precedence, so a new url is used before commit.
        // createDefaultConfig(ROOT) must return a RootConfig, because this cast is outside the
        // try.
        val root = (loaded[ConfigType.ROOT] ?: getConfig(ConfigType.ROOT)) as RootConfig
        return try {
            // A null url returns null without asking.
            createSource(context, root.url ?: return null)
                .fetch(types, getSdkName(), getSdkVersion())
                .filterValues { it.isValid() }
        } catch (e: Exception) {
            Logger.log(2, "[Bellalin]", "Config request to ${root.url} failed: $e")
            null
        }
    }

    /**
     * Null until AppContextHolder has a context.
     */
    private fun store(): SharedPreferences? =
        AppContextHolder.getContext()?.getSharedPreferences("ai.bellalin.${getSdkName()}.configs", Context.MODE_PRIVATE)
}
