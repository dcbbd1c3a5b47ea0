package ai.bellalin.sdk

import ai.bellalin.common.sdk.BaseBellalinInit
import ai.bellalin.core.PpmManager
import ai.bellalin.wrap.SdkInfo
import ai.bellalin.wrap.SdkLoader
import android.Manifest

class BellalinWrap {

    companion object : BaseBellalinInit() {

        override fun getSDKVersion(): String {
            return SdkInfo.getSdkVersion()
        }

        override fun initialize(
            configuration: BellalinSdkConfiguration,
            listener: BellalinSdkInitializationListener?
        ) {
            // Everything after this runs only when processInit returns true, so a rejected
            // configuration never reaches the loader.
            if (processInit(configuration, listener)) {
                // Only logs which of the two location permissions are granted; it requests none.
                printGrantedPermissions(configuration.context, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ))
                // Hands the listener to the loader, which reports when initialization finishes.
                SdkLoader.initialize(configuration, listener)
            }
        }

        /**
         * Passes the value to PpmManager unchanged; null is accepted here.
         */
        fun setPPMVersion(version: String?) {
            PpmManager.setVersion(version)
        }
    }

}
