/*
 * Drives BannerBidFetcher for the ad units "banner" and "once", passed to TestApp.start paired
 * with 1000 and 0. Bids are counted by listener calls that carry non-null bid info. While an
 * activity is started, the test expects one fetch per 1000 ms of advanced time. It expects none
 * while the activity is stopped, one on its return and none after destroy, and a single fetch for
 * "once".
 */
package ai.bellalin

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BannerBidFetcher
import ai.bellalin.sdk.BellalinBidFetchListener
import android.app.Activity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerTest {

    private class Counter : BellalinBidFetchListener {
        var bids = 0

        /**
         * Errors and calls without bid info are not counted.
         */
        override fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?) {
            if (bidInfo != null) bids++
        }
    }

    /** Gives a pending fetch real time to come back, then runs what the main looper has due. */
    private fun settle() {
        Thread.sleep(300)
        TestApp.advance(0)
    }

    @Test
    fun refreshesWhileInTheForegroundOnly() {
        TestApp.start("banner" to 1000, "once" to 0).use {
            val activity = Robolectric.buildActivity(Activity::class.java).setup()
            val banner = Counter()
            val fetcher = BannerBidFetcher("banner", AdSize(320, 50))
            fetcher.fetchBid(banner)
            TestApp.waitUntil { banner.bids == 1 }
            TestApp.advance(1000)
            TestApp.waitUntil { banner.bids == 2 }
            TestApp.advance(1000)
            TestApp.waitUntil { banner.bids == 3 }

            // Advancing 3000 ms would allow three more fetches if refreshing went on; the count
            // staying at 3 shows it stopped.
            activity.pause().stop()
            TestApp.advance(3000)
            settle()
            assertEquals(3, banner.bids)

            // The return to the foreground is expected to bring a fetch without advancing time.
            activity.start().resume()
            TestApp.waitUntil { banner.bids == 4 }
            fetcher.destroy()
            TestApp.advance(3000)
            settle()
            assertEquals(4, banner.bids)

            val once = Counter()
            BannerBidFetcher("once", AdSize(300, 250)).fetchBid(once)
            TestApp.waitUntil { once.bids == 1 }
            // Even 60000 ms must not bring a second bid for "once".
            TestApp.advance(60000)
            settle()
            assertEquals(1, once.bids)
        }
    }
}
