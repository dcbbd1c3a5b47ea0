/*
 * Drives wrap-module startup: availability depends on checkPrerequisites, configs are loaded,
 * fetched, checked and committed through WrapConfigProvider, and a refresh reloads them.
 */
package ai.bellalin.wrap

import ai.bellalin.core.ConfigType
import ai.bellalin.core.SdkInitializer
import android.content.Context

internal object WrapInitializer : SdkInitializer() {
    override fun getConfigTypes(): Array<ConfigType> {
        return emptyArray()
    }

    override fun getSdkTag(): String {
        // Joins the tag and the version with a hyphen, so tag and 1.0 give tag-1.0.
        return WrapModuleInfo.sdkInfo.tag() + "-" + WrapModuleInfo.sdkInfo.version()
    }

    override suspend fun checkAvailability(context: Context?): Boolean {
        return checkPrerequisites(context)
    }

    override suspend fun initializeConfigs(context: Context?): Boolean {
        WrapConfigProvider.ensureLoaded()
        WrapConfigProvider.fetchConfigs(getConfigTypes())
        // Returning false here skips commit, so configs that are not available are never
        // committed.
        if (!WrapConfigProvider.isAvailable(getConfigTypes())) return false

        WrapConfigProvider.commit()
        return true
    }

    override suspend fun refreshConfigs() {
        WrapConfigProvider.reload()
    }
}
