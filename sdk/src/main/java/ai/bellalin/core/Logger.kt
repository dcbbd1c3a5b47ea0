package ai.bellalin.core

import android.util.Log

/**
 * The SDK's log over android.util.Log; level 0 is info, 1 a warning, 2 an error.
 */
object Logger {
    fun log(level: Int, tag: String, message: String) {
        // INFO plus the level gives INFO, WARN or ERROR, and other levels are clamped, so 5 logs
        // as ERROR.
        Log.println(Log.INFO + level.coerceIn(0, 2), tag, message)
    }
}
