package ai.bellalin.sdk

/**
 * Implemented by the app to learn when initialization has finished.
 */
interface BellalinSdkInitializationListener {
     /**
      * Called once initialization ends; a non-null error means it failed.
      */
     fun onInitializationCompleted(error: Error?)
}
