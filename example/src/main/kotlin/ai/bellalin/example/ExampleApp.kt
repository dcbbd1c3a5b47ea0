/*
 * Runs the SDK end to end in one Robolectric test. It first stores a root and a wrap config where
 * the wrap registry reads them, then initializes, then starts three bid fetches and prints what
 * each listener receives. The results come back through callbacks, so the shared counter pending
 * is set before each batch, lowered by each callback, and the test idles the main looper until it
 * reaches zero. Initialization is awaited before any fetch starts.
 */
package ai.bellalin.example

import ai.bellalin.ads.AdSize
import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.core.configs.WrapConfig
import ai.bellalin.sdk.BellalinAdFetchListener
import ai.bellalin.sdk.BellalinSdkConfiguration
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.BellalinWrap
import ai.bellalin.server.AdServer
import ai.bellalin.wrap.BellalinGAMBanner
import ai.bellalin.wrap.BellalinGAMInterstitial
import ai.bellalin.wrap.BellalinMoPubBanner
import android.content.Context
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.mopub.mobileads.MoPubView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays an app that uses the SDK, under Robolectric (the Android host here): it starts the stand-in
 * ad server, stores the setting that points the SDK at it, initializes, fetches a GAM and a MoPub
 * banner bid, and one for an ad unit that the server doesn't know.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {

    /**
     * Callbacks still awaited in the current batch. It is set before a batch starts, lowered by
     * each listener and polled by runMainLooperUntilDone.
     */
    private var pending = 0

    /**
     * Builds a fetch listener that prints the label followed by either "error: " and the error's
     * message or whatever show extracts from the returned object. Each call counts one callback
     * off pending.
     */
    private fun <T> printing(label: String, show: (T) -> Any?) = object : BellalinAdFetchListener<T> {
        override fun onComplete(obj: T, error: Error?) {
            println("$label: " + (error?.let { "error: ${it.message}" } ?: show(obj)))
            pending--
        }
    }

    /**
     * Each pass runs the tasks already posted to the main looper, then sleeps so background work
     * has time to post more. It returns only once every awaited callback has arrived.
     */
    private fun runMainLooperUntilDone() {
        while (pending > 0) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun run() {
        // The use block closes the server when the block ends, even when something inside it
        // throws.
        AdServer().addAdUnit("home-banner", 30000, 2.35).use { server ->
            val app = RuntimeEnvironment.getApplication()

            // The setting: the SDK's stored configs, naming the stand-in's urls.
            val wrap = WrapConfig().apply {
                // Only home-banner is listed, and unknown-interstitial is not.
                adUnits = listOf(WrapConfig.AdUnit().apply { adUnitId = "home-banner" })
                // The !! requires a fresh WrapConfig to come with a getBid object, else this line
                // throws.
                getBid!!.url = server.bidUrl
            }
            // The file name follows ConfigRegistry's "ai.bellalin.<sdk name>.configs" pattern, and
            // the keys are ConfigType names. The call uses commit rather than apply, so the write
            // completes before initialize reads it. The root config is valid because its url is
            // non-empty.
            app.getSharedPreferences("ai.bellalin.wrap.configs", Context.MODE_PRIVATE).edit()
                .putString("root", RootConfig(server.configUrl).toJson().toString())
                .putString("wrap", wrap.toJson().toString())
                .commit()

            pending = 1
            BellalinWrap.initialize(BellalinSdkConfiguration(app), object : BellalinSdkInitializationListener {
                override fun onInitializationCompleted(error: Error?) {
                    // Prints "ok" when error is null, else the error's message.
                    println("Bellalin Wrap ${BellalinWrap.getSDKVersion()} initialized: " + (error?.message ?: "ok"))
                    pending--
                }
            })
            // Waits for initialization to report, so the fetches below run after it ends.
            runMainLooperUntilDone()

            // Three fetches follow, so three callbacks are awaited.
            pending = 3
            // This listener builds the request and prints its custom targeting map.
            BellalinGAMBanner("home-banner", AdSize(320, 50)).fetchBid(AdManagerAdRequest.Builder(),
                printing("GAM banner custom targeting") { it.build().customTargeting })
            BellalinMoPubBanner("home-banner", AdSize(320, 50)).fetchBid(MoPubView(),
                printing("MoPub banner keywords") { it.keywords })
            BellalinGAMInterstitial("unknown-interstitial").fetchBid(AdManagerAdRequest.Builder(),
                printing("GAM interstitial for an unknown ad unit") { it.build().customTargeting })
            runMainLooperUntilDone()
        }
    }
}
