/*
 * Bootstraps the wrapper SDK through the core SdkBootstrap and reports each stage as a boolean,
 * delegating config loading to ConfigFactory.
 */
package ai.bellalin.wrap

import ai.bellalin.core.ConfigType
import ai.bellalin.core.SdkBootstrap
import android.content.Context

object SdkLoader : SdkBootstrap() {
    /**
     * Yields "<prefix>-<version>" from SdkInfo.
     */
    override fun getSdkTag(): String = SdkInfo.let { "${it.getPrefix()}-${it.getSdkVersion()}" }

    /**
     * Empty, so ensureReady loads and checks no config types.
     */
    override fun getRequiredTypes(): Array<ConfigType> = arrayOf()

    override suspend fun isAvailable(context: Context?): Boolean {
        if (!bootstrap(context)) {
            return false
        }
        return true
    }

    /**
     * markReady runs only after prepare, loading and a passing hasConfigs check; otherwise false
     * returns unmarked.
     */
    override suspend fun ensureReady(context: Context?): Boolean {
        ConfigFactory.prepare()
        ConfigFactory.loadTypes(getRequiredTypes())
        
        if (!ConfigFactory.hasConfigs(getRequiredTypes())) {
            return false
        }
        
        ConfigFactory.markReady()
        return true
    }

    override suspend fun loadConfigs() {
        ConfigFactory.refresh()
    }
}
