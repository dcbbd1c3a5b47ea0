/*
 * Maps the older abstract members onto ConfigRegistry's hooks and exposes its operations under
 * older names. Each wrapper only delegates.
 */
package ai.bellalin.core

import ai.bellalin.common.configs.Config
import android.content.Context

/**
 * ConfigRegistry under the older member names.
 */
abstract class ConfigSource : ConfigRegistry() {
    abstract fun getConfigTypes(): Array<ConfigType>

    abstract fun createConfig(configType: ConfigType): Config

    abstract fun createRequest(context: Context, baseUrl: String): ConfigRequest

    override fun getSupportedTypes() = getConfigTypes()

    override fun createDefaultConfig(type: ConfigType) = createConfig(type)

    /**
     * The returned request becomes the parser that asks the root config's url.
     */
    override fun createSource(context: Context, source: String): ConfigParser = createRequest(context, source)

    fun prepare() = ensureLoaded()

    fun loadTypes(types: Array<ConfigType>) = fetchConfigs(types)

    fun hasConfigs(types: Array<ConfigType>) = isAvailable(types)

    fun markReady() = commit()

    fun refresh() = reload()
}
