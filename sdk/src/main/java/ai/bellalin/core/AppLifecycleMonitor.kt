/*
 * watch attaches to one Application and resets the count. register adds listeners, and notify
 * calls each one on a copy of the set. A listener may therefore unregister itself during the
 * callback.
 */
package ai.bellalin.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Counts the app's started activities from the time the SDK keeps the application context, and
 * tells each registered listener when the last one stops (background) and when one starts again
 * (foreground). Used on the main thread.
 */
object AppLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onForegroundChanged(isAppInForeground: Boolean)
    }

    /**
     * As a set it ignores a listener added twice, and it notifies in registration order.
     */
    private val listeners = LinkedHashSet<Listener>()
    private var application: Application? = null
    private var startedActivities = 0
    private var inBackground = false

    fun watch(context: Context) {
        // A context whose application context is not an Application is ignored.
        val app = context.applicationContext as? Application ?: return
        if (app === application) return
        application = app
        startedActivities = 0
        inBackground = false
        app.registerActivityLifecycleCallbacks(this)
    }

    fun register(context: Context?, listener: Listener) {
        context?.let { watch(it) }
        listeners.add(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the first start after a background stop notifies. For example, a count going from 0
        // to 1 with inBackground true reports foreground, while the app's very first start reports
        // nothing.
        if (startedActivities++ == 0 && inBackground) {
            inBackground = false
            notify(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going negative when an activity started before watch
        // stops.
        if (startedActivities > 0 && --startedActivities == 0) {
            inBackground = true
            notify(false)
        }
    }

    private fun notify(isAppInForeground: Boolean) {
        listeners.toList().forEach { it.onForegroundChanged(isAppInForeground) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
