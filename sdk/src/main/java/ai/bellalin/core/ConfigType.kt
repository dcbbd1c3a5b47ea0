package ai.bellalin.core

/**
 * The kinds of config; each is served and stored under its name string.
 */
enum class ConfigType(val value: String) {
    /**
     * These names are the keys of the server's answer, of the stored entries and of the query.
     */
    ROOT("root"),
    SIGNALS("signals"),
    WRAP("wrap"),
    AD_UNITS("adUnits");

    fun typeName(): String = value

    fun getKey(): String = value
}
