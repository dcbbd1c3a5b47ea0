/*
 * Registers the ROOT, WRAP and SIGNALS config types for the wrap module and turns type names and
 * JSON into config objects. parseConfigType maps a name to its type, parseConfig deserializes JSON
 * with that type's own serializer, and createDefaultConfig supplies a fresh instance of each type.
 * Sources are read by a WrapConfigParser, and the module's name and version come from
 * WrapModuleInfo.
 */
package ai.bellalin.wrap

import ai.bellalin.common.configs.Config
import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.configs.SignalsConfig
import ai.bellalin.common.core.configs.WrapConfig
import ai.bellalin.core.ConfigParser
import ai.bellalin.core.ConfigRegistry
import ai.bellalin.core.ConfigType
import android.content.Context
import org.json.JSONObject

internal object WrapConfigProvider : ConfigRegistry() {
    override fun getSupportedTypes(): Array<ConfigType> {
        return arrayOf(ConfigType.ROOT, ConfigType.WRAP, ConfigType.SIGNALS)
    }

    override fun createSource(context: Context, source: String): ConfigParser {
        return WrapConfigParser(context, source)
    }

    /**
     * Any name other than the three type names throws IllegalArgumentException instead of
     * returning a fallback.
     */
    override fun parseConfigType(type: String): ConfigType {
        return when (type) {
            ConfigType.ROOT.typeName() -> ConfigType.ROOT
            ConfigType.WRAP.typeName() -> ConfigType.WRAP
            ConfigType.SIGNALS.typeName() -> ConfigType.SIGNALS
            else -> throw IllegalArgumentException("Invalid Config Type")
        }
    }

    /**
     * Types outside the three return null.
     */
    public override fun parseConfig(type: ConfigType, source: JSONObject): Config? {
        return when (type) {
            ConfigType.ROOT -> RootConfig.createSerializer().deserialize(source, RootConfig::class.java)
            ConfigType.WRAP -> WrapConfig.createSerializer().deserialize(source, WrapConfig::class.java)
            ConfigType.SIGNALS -> SignalsConfig.createSerializer().deserialize(source, SignalsConfig::class.java)
            else -> null
        }
    }

    override fun getSdkName(): String {
        return WrapModuleInfo.sdkInfo.name()
    }

    override fun getSdkVersion(): String {
        return WrapModuleInfo.sdkInfo.version()
    }

    /**
     * Only ROOT gets a constructor argument, which is its configs endpoint; other types throw.
     */
    override fun createDefaultConfig(type: ConfigType): Config {
        return when (type) {
            ConfigType.ROOT -> RootConfig("https://wc.adwrap.example/configs")
            ConfigType.WRAP -> WrapConfig()
            ConfigType.SIGNALS -> SignalsConfig()
            else -> throw IllegalArgumentException()
        }
    }
}
