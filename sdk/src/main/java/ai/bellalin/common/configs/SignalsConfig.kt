/*
 * A signals config with no fields of its own, so it serializes to an empty JSON object. It always
 * counts as valid.
 */
package ai.bellalin.common.configs

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors
import ai.bellalin.core.ConfigType
import ai.bellalin.core.JsonMapper
import org.json.JSONObject

@KeepFieldsAndConstructors
class SignalsConfig : Config(ConfigType.SIGNALS) {
    /**
     * Each of the four accessors builds a new mapper with no list fields registered.
     */
    companion object {
        fun createSerializer(): JsonMapper<SignalsConfig> = JsonMapper()

        val jsonParser: JsonMapper<SignalsConfig>
            get() = createSerializer()

        fun newParser() = createSerializer()

        fun getParser() = createSerializer()
    }

    override fun toJson(): JSONObject? = createSerializer().serialize(this)
}
