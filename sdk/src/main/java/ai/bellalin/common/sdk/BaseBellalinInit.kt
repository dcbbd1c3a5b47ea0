/*
 * Base for a module's entry point: subclasses supply initialize and the version. Their initialize
 * should call processInit first, because that call stores the context that the config store and
 * consent reader later take from AppContextHolder.
 */
package ai.bellalin.common.sdk

import ai.bellalin.core.AppContextHolder
import ai.bellalin.core.AppLifecycleMonitor
import ai.bellalin.core.Logger
import ai.bellalin.sdk.BellalinSdkConfiguration
import ai.bellalin.sdk.BellalinSdkInitializationListener
import android.content.Context
import android.content.pm.PackageManager

abstract class BaseBellalinInit {

    abstract fun initialize(configuration: BellalinSdkConfiguration, listener: BellalinSdkInitializationListener?)

    abstract fun getSDKVersion(): String

    /**
     * Refuses a configuration without a context, telling the listener; else keeps the application
     * context, from which on the app's activities are watched.
     */
    protected fun processInit(configuration: BellalinSdkConfiguration, listener: BellalinSdkInitializationListener?): Boolean {
        // Only the application context is kept, so an Activity passed in is not held. A context
        // whose applicationContext is null is refused like a missing one.
        val context = configuration.context?.applicationContext
        if (context == null) {
            listener?.onInitializationCompleted(Error("Invalid configuration: no context"))
            return false
        }
        AppContextHolder.setContext(context)
        // A repeat call with the same application is ignored by watch.
        AppLifecycleMonitor.watch(context)
        return true
    }

    protected fun printGrantedPermissions(context: Context?, permissions: Array<String>) {
        // With a null context no permission matches, so the log shows an empty list.
        val granted = permissions.filter { context?.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        Logger.log(0, "[Bellalin]", "Granted permissions: $granted")
    }
}
