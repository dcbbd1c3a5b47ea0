/*
 * initialize returns at once and runs the work in a coroutine on the IO dispatcher. It checks
 * availability, then loads configs only if that check passed, and marks the module initialized on
 * success. It then reports on the main thread and, only on success, refreshes configs after the
 * listener returns. Each call repeats the whole sequence.
 */
package ai.bellalin.core

import ai.bellalin.sdk.BellalinSdkConfiguration
import ai.bellalin.sdk.BellalinSdkInitializationListener
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Initializes a module off the main thread: checks it can run, loads its configs, reports on the
 * main thread and then refreshes the configs.
 */
abstract class SdkInitializer {
    /**
     * Volatile because it is written on an IO thread and read from any thread. Nothing here sets
     * it back to false.
     */
    @Volatile
    private var initialized = false

    abstract fun getSdkTag(): String

    abstract fun getConfigTypes(): Array<ConfigType>

    abstract suspend fun checkAvailability(context: Context?): Boolean

    abstract suspend fun initializeConfigs(context: Context?): Boolean

    abstract suspend fun refreshConfigs()

    fun isInitialized(): Boolean = initialized

    fun checkPrerequisites(context: Context?): Boolean = context != null

    fun initialize(configuration: BellalinSdkConfiguration, listener: BellalinSdkInitializationListener?) {
        CoroutineScope(Dispatchers.IO).launch {
            val success = checkAvailability(configuration.context) && initializeConfigs(configuration.context)
            if (success) initialized = true
            Logger.log(if (success) 0 else 2, getSdkTag(), if (success) "Initialized" else "Initialization failed")
            // The listener runs on the main thread. Under Robolectric it runs only once the main
            // looper is idled, as ExampleApp does.
            withContext(Dispatchers.Main) {
                listener?.onInitializationCompleted(if (success) null else Error("${getSdkTag()} initialization failed"))
            }
            // withContext waits for the listener to return, so the refresh always starts after the
            // report.
            if (success) refreshConfigs()
        }
    }
}
