package ai.bellalin.core

import android.content.Context

/**
 * The application context that the SDK keeps from initialize on.
 */
object AppContextHolder {
    /**
     * Volatile, so the context set during initialize is seen by reads on other threads.
     */
    @Volatile
    private var context: Context? = null

    fun getContext(): Context? = context

    fun setContext(context: Context) {
        this.context = context
    }
}
