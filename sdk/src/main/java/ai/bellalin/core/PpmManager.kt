package ai.bellalin.core

/**
 * Keeps the PPM version (the ad platform adapter and its SDK version) that bid requests carry.
 */
object PpmManager {
    @Volatile
    private var version: String? = null

    /**
     * Null until set, and a null value is left out of the request JSON.
     */
    fun getVersion(): String? = version

    fun setVersion(version: String?) {
        this.version = version
    }
}
