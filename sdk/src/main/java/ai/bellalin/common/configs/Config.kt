package ai.bellalin.common.configs

import ai.bellalin.core.ConfigType
import org.json.JSONObject

/**
 * A config of one type; ConfigRegistry stores it as its JSON and keeps it only while it is valid.
 */
abstract class Config(private val configType: ConfigType) {

    /**
     * ConfigRegistry drops any config that returns false here.
     */
    open fun isValid(): Boolean = true

    abstract fun toJson(): JSONObject?

    open fun getType(): String = configType.typeName()
}
