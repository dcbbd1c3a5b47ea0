/*
 * Maps the older hook names onto SdkInitializer, whose initialize calls them in order. bootstrap
 * only checks that the context is non-null.
 */
package ai.bellalin.core

import android.content.Context

/**
 * SdkInitializer under the older member names.
 */
abstract class SdkBootstrap : SdkInitializer() {
    abstract fun getRequiredTypes(): Array<ConfigType>

    /**
     * Runs on the IO dispatcher when initialize calls it.
     */
    abstract suspend fun isAvailable(context: Context?): Boolean

    abstract suspend fun ensureReady(context: Context?): Boolean

    abstract suspend fun loadConfigs()

    override fun getConfigTypes() = getRequiredTypes()

    override suspend fun checkAvailability(context: Context?) = isAvailable(context)

    override suspend fun initializeConfigs(context: Context?) = ensureReady(context)

    override suspend fun refreshConfigs() = loadConfigs()

    fun bootstrap(context: Context?) = checkPrerequisites(context)
}
