package ai.bellalin.wrap

import ai.bellalin.core.AppContextHolder
import android.preference.PreferenceManager

/**
 * Reads the IAB TCF consent string that the app's consent tool stored, or null.
 */
internal object ConsentReader {
    /**
     * Null when no context is held or the key was never stored.
     */
    fun getConsentString(): String? = AppContextHolder.getContext()?.let {
        PreferenceManager.getDefaultSharedPreferences(it).getString("IABTCF_TCString", null)
    }
}
