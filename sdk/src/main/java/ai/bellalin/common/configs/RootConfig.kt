/*
 * Holds the config server's url and a disabled flag, and maps to and from JSON through JsonMapper.
 * It counts as valid only with a non-empty url.
 */
package ai.bellalin.common.configs

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors
import ai.bellalin.core.ConfigType
import ai.bellalin.core.JsonMapper
import org.json.JSONObject

/**
 * Where the config server is, and the switch that turns the SDK off.
 */
@KeepFieldsAndConstructors
class RootConfig(var url: String? = null) : Config(ConfigType.ROOT) {
    /**
     * Each of the four accessors builds a new mapper with no list fields registered.
     */
    companion object {
        fun createSerializer(): JsonMapper<RootConfig> = JsonMapper()

        val jsonParser: JsonMapper<RootConfig>
            get() = createSerializer()

        fun newParser() = createSerializer()

        fun getParser() = createSerializer()
    }

    var disabled: Boolean = false

    fun disableSDK(): Boolean = disabled

    /**
     * With a null or empty url, ConfigRegistry drops this config when loading or fetching.
     */
    override fun isValid(): Boolean = super.isValid() && !url.isNullOrEmpty()

    override fun toJson(): JSONObject? = createSerializer().serialize(this)
}
