package ai.bellalin.common.utils

import android.util.Log

/**
 * The adapters' info log over android.util.Log.
 */
object Logger {
    /**
     * Always logs at info level, unlike core Logger, which takes a level.
     */
    fun iLog(tag: String, message: String) {
        Log.i(tag, message)
    }
}
