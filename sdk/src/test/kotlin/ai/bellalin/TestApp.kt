package ai.bellalin

import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.core.configs.WrapConfig
import ai.bellalin.sdk.BellalinAdFetchListener
import ai.bellalin.sdk.BellalinSdkConfiguration
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.BellalinWrap
import ai.bellalin.server.AdServer
import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the app for the tests: stores the setting that points the SDK at the stand-in ad server,
 * initializes, and runs the main looper while waiting.
 */
object TestApp {
    val context: Context
        get() = RuntimeEnvironment.getApplication()

    /**
     * Starts a stand-in ad server with these ad units (id to refresh ms, each bidding 1.57), stores
     * the root and wrap configs naming it and initializes against it.
     */
    fun start(vararg units: Pair<String, Int>, disabled: Boolean = false): AdServer {
        // The server listens on a free loopback port, so tests never clash over a fixed port.
        val server = AdServer()
        units.forEach { (id, refresh) -> server.addAdUnit(id, refresh, 1.57) }
        // The disabled flag goes both to the server's root answers and to the stored root config,
        // so a refresh cannot undo it.
        server.setDisabled(disabled)
        val wrap = WrapConfig().apply {
            // The stored wrap config mirrors the server's units, so fetches work right after
            // initialize without waiting for a refresh.
            adUnits = units.map { (id, refresh) -> WrapConfig.AdUnit().apply { adUnitId = id; this.refresh = refresh } }
            getBid!!.url = server.bidUrl
        }
        store(RootConfig(server.configUrl).apply { this.disabled = disabled }, wrap)
        // check throws IllegalStateException, so a failed initialize fails the test here.
        check(initialize() == null) { "initialize failed" }
        return server
    }

    fun store(root: RootConfig, wrap: WrapConfig?) {
        val editor = context.getSharedPreferences("ai.bellalin.wrap.configs", Context.MODE_PRIVATE).edit()
        editor.putString("root", root.toJson().toString())
        // A null wrap writes nothing for "wrap", which leaves any value the file already holds.
        wrap?.let { editor.putString("wrap", it.toJson().toString()) }
        // commit writes before returning, unlike apply, so initialize always finds these values.
        editor.commit()
    }

    /**
     * Initializes with the app's context and gives the error that the listener got.
     */
    fun initialize(): Error? {
        var done = false
        var failure: Error? = null
        BellalinWrap.initialize(BellalinSdkConfiguration(context), object : BellalinSdkInitializationListener {
            override fun onInitializationCompleted(error: Error?) {
                failure = error
                done = true
            }
        })
        // The listener may be called from the main looper, which only runs when waitUntil idles
        // it.
        waitUntil { done }
        return failure
    }

    /**
     * Runs an adapter's fetch and gives the error that onComplete got.
     */
    fun <T> fetch(fetch: (T, BellalinAdFetchListener<T>) -> Unit, pubObj: T): Error? {
        var done = false
        var failure: Error? = null
        fetch(pubObj, object : BellalinAdFetchListener<T> {
            override fun onComplete(obj: T, error: Error?) {
                failure = error
                done = true
            }
        })
        waitUntil { done }
        return failure
    }

    /**
     * Runs what is due on the main looper until the condition holds; fails after ten seconds.
     */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            // idle runs only the tasks already due on the paused main looper. The sleep lets work
            // on other threads, such as the HTTP calls, move on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Moves the main looper's clock on, running what falls due.
     */
    fun advance(ms: Long) {
        // idleFor moves the looper's fake clock, so timed tasks such as refreshes run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }
}
