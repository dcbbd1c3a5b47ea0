/*
 * Supplies the core config machinery with this wrapper's three config types (root, signals, ad
 * units). It maps type names back to types, builds empty config instances, creates the request
 * object used for fetching, and parses fetched JSON into the matching config class. The root
 * config is created with a fixed configs URL.
 */
package ai.bellalin.wrap

import ai.bellalin.common.configs.Config
import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.configs.SignalsConfig
import ai.bellalin.core.ConfigRequest
import ai.bellalin.core.ConfigSource
import ai.bellalin.core.ConfigType
import android.content.Context
import org.json.JSONObject

object ConfigFactory : ConfigSource() {
    override fun getSdkName(): String = SdkInfo.getSdkName()

    override fun getSdkVersion(): String = SdkInfo.getSdkVersion()

    override fun getConfigTypes() = arrayOf(
        ConfigType.ROOT,
        ConfigType.SIGNALS,
        ConfigType.AD_UNITS
    )

    /**
     * Reverses ConfigType.value; any name other than the three listed, including one differing
     * only in case, throws IllegalArgumentException.
     */
    override fun parseConfigType(name: String): ConfigType = when (name) {
        ConfigType.AD_UNITS.value -> ConfigType.AD_UNITS
        ConfigType.SIGNALS.value -> ConfigType.SIGNALS
        ConfigType.ROOT.value -> ConfigType.ROOT

        else -> throw IllegalArgumentException("Invalid Config Type")
    }

    override fun createConfig(configType: ConfigType): Config = when (configType) {
        ConfigType.AD_UNITS -> AdUnitsConfig()
        ConfigType.SIGNALS -> SignalsConfig()
        ConfigType.ROOT -> RootConfig("https://wc.adsdk.example/configs")
        else -> throw IllegalArgumentException()
    }

    override fun createRequest(context: Context, baseUrl: String): ConfigRequest {
        return WrapConfigRequest(context, baseUrl)
    }

    /**
     * Unlike createConfig and parseConfigType, any unhandled type yields null here rather than an
     * exception.
     */
    override fun parseConfig(configType: ConfigType, jsonObj: JSONObject): Config? = when (configType) {
        // Ad units obtain a parser through newParser(), while signals and root use getParser().
        ConfigType.AD_UNITS -> AdUnitsConfig.parser.newParser().fromJson(jsonObj, AdUnitsConfig::class.java)
        ConfigType.SIGNALS -> SignalsConfig.getParser().fromJson(jsonObj, SignalsConfig::class.java)
        ConfigType.ROOT -> RootConfig.getParser().fromJson(jsonObj, RootConfig::class.java)
        else -> null
    }
}
