/*
 * Public entry point for the wrap module. initialize runs the shared processInit check, passes the
 * coarse and fine location permissions to printGrantedPermissions, and then hands control to
 * WrapInitializer.
 */
package ai.bellalin.sdk

import ai.bellalin.common.sdk.BaseBellalinInit
import ai.bellalin.core.PpmManager
import ai.bellalin.wrap.WrapInitializer
import ai.bellalin.wrap.WrapModuleInfo
import android.Manifest

class BellalinWrap {
    companion object : BaseBellalinInit() {

        /**
         * Initialize the wrap module
         *
         * @param configuration initialization configuration
         * @param listener optional initialization listener
         */
        override fun initialize(configuration: BellalinSdkConfiguration, listener: BellalinSdkInitializationListener?) {
            // When processInit returns false, nothing after it runs, so this call never starts
            // WrapInitializer.
            if (!processInit(configuration, listener)) {
                return
            }

            printGrantedPermissions(
                configuration.context,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            )

            WrapInitializer.initialize(configuration, listener)
        }

        override fun getSDKVersion(): String {
            return WrapModuleInfo.sdkInfo.version()
        }

        /**
         * Forwards the version, null included, to PpmManager.
         */
        fun setPPMVersion(version: String?) {
            PpmManager.setVersion(version)
        }
    }
}
