/*
 * Covers bid fetching through BidFetcher against the local AdServer that TestApp.start launches
 * and stores as the SDK's config and bid endpoint. Recorder collects every callback a listener
 * receives. fetch() starts a fetch, drives the main looper until a result arrives and then insists
 * on exactly one. The tests check a successful bid's keys and prices, the error for each kind of
 * failure, and that overlapping, cancelled or destroyed fetches never call back.
 */
package ai.bellalin

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.ads.BidFetcher
import ai.bellalin.ads.InterstitialBidFetcher
import ai.bellalin.sdk.BellalinBidFetchListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android framework, including the main looper that TestApp.waitUntil
 * runs.
 */
@RunWith(RobolectricTestRunner::class)
class BidFetchTest {

    /** Records each callback as the bid info or the error message. */
    private class Recorder : BellalinBidFetchListener {
        /**
         * This is a list rather than a single field, so a listener that is called twice shows up
         * as two entries.
         */
        val results = mutableListOf<Any?>()

        override fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?) {
            // An error wins over the bid. If the error carries a null message, bidInfo is recorded
            // instead, and if both are null, null is recorded.
            results += error?.message ?: bidInfo
        }
    }

    private fun fetch(fetcher: BidFetcher): Any? {
        val recorder = Recorder()
        fetcher.fetchBid(recorder)
        // This throws after ten seconds if no callback arrives. single() on the next line then
        // fails if a second callback has already been recorded.
        TestApp.waitUntil { recorder.results.isNotEmpty() }
        return recorder.results.single()
    }

    @Test
    fun fetchesABidForAKnownAdUnit() {
        // This server knows one ad unit, which has a refresh of 0 ms and bids 1.57.
        TestApp.start("interstitial" to 0).use {
            val bid = fetch(InterstitialBidFetcher("interstitial")) as JSONObject
            // The bid must carry exactly these five keys and nothing else.
            assertEquals(setOf("mes_info", "mes_type", "mes_request_id", "mes_hbbin", "mes_bid"), bid.keys().asSequence().toSet())
            assertEquals("interstitial", bid.getString("mes_info"))
            // The server formats the price 1.57 with "%.2f", which gives "1.57". It rounds
            // mes_hbbin down to a tenth: floor(15.7)/10 = 1.5, which gives "1.50".
            assertEquals("1.57", bid.getString("mes_bid"))
            assertEquals("1.50", bid.getString("mes_hbbin"))
        }
    }

    @Test
    fun failuresComeBackAsErrors() {
        // The server answers an unknown ad unit with 204 and no body, and the test expects the SDK
        // to report that as NoFill.
        TestApp.start("known" to 0).use { server ->
            assertEquals(BellalinAdRequestStatus.NoFill.message, fetch(BidFetcher("unknown")))
            // Once the server is stopped its port no longer answers, so the next request fails to
            // connect and is expected to come back as NetworkError.
            server.close()
            assertEquals(BellalinAdRequestStatus.NetworkError.message, fetch(BidFetcher("known")))
        }
        // disabled = true is set both in the stored root config and in the server's root answer.
        TestApp.start("known" to 0, disabled = true).use {
            assertEquals(BellalinAdRequestStatus.MonetizationDisabled.message, fetch(BidFetcher("known")))
        }
    }

    @Test
    fun aSecondFetchInFlightIsDroppedAndCancelSilences() {
        TestApp.start("known" to 0).use {
            val first = Recorder()
            val second = Recorder()
            val fetcher = BidFetcher("known")
            fetcher.fetchBid(first)
            // This second call on the same fetcher comes while the first is still pending, and it
            // is expected to be dropped without a callback.
            fetcher.fetchBid(second)
            val cancelled = Recorder()
            // apply returns the fetcher itself, so the fetch is cancelled right after it starts.
            BidFetcher("known").apply { fetchBid(cancelled) }.cancelBidFetch()
            val destroyed = Recorder()
            BidFetcher("known").apply { fetchBid(destroyed) }.destroy()

            TestApp.waitUntil { first.results.isNotEmpty() }
            // One more complete fetch runs the looper further, which gives any late callback to
            // the cancelled or destroyed listeners a chance to land before the checks.
            assertTrue(fetch(BidFetcher("known")) is JSONObject)
            assertEquals(1, first.results.size)
            assertTrue(second.results.isEmpty() && cancelled.results.isEmpty() && destroyed.results.isEmpty())
        }
    }
}
