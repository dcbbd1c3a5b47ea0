/*
 * Covers the GAM adapters BellalinGAMBanner and BellalinGAMInterstitial. Each fetches a bid from
 * the local server and writes the bid's fields as custom targeting on the
 * AdManagerAdRequest.Builder it is given, keeping the keys the app set itself. TestApp.fetch runs
 * an adapter's fetchBid and returns the error that onComplete received, with null meaning success.
 * The tests also expect the PPM version to be "gam-" plus the MobileAds version string, and expect
 * an AdRequest's JSON to carry that version.
 */
package ai.bellalin

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.configs.SignalsConfig
import ai.bellalin.common.core.protocol.AdRequest
import ai.bellalin.core.PpmManager
import ai.bellalin.wrap.BellalinGAMBanner
import ai.bellalin.wrap.BellalinGAMInterstitial
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamTest {

    /**
     * These are the five keys that the server puts in each bid.
     */
    private val bellalinKeys = listOf("mes_info", "mes_type", "mes_request_id", "mes_hbbin", "mes_bid")

    @Test
    fun bannerBidBecomesCustomTargeting() {
        TestApp.start("gam-banner" to 30000).use {
            val banner = BellalinGAMBanner("gam-banner", AdSize(320, 50))
            val builder = AdManagerAdRequest.Builder().addCustomTargeting("section", "sports")
            // A null error means onComplete reported success.
            assertEquals(null, TestApp.fetch(banner::fetchBid, builder))
            banner.destroy()

            val targeting = builder.build().customTargeting
            // The app's own targeting must survive alongside the bid keys.
            assertEquals("sports", targeting["section"])
            assertEquals("gam-banner", targeting["mes_info"])
            // The banner's AdSize(320, 50) travels in the bid request, and the server turns it
            // into the mes_type "320x50".
            assertEquals("320x50", targeting["mes_type"])
            assertEquals("1.57", targeting["mes_bid"])
            // 1.57 rounds down to a tenth, 1.5, which is formatted as "1.50".
            assertEquals("1.50", targeting["mes_hbbin"])
            // The server makes the request id with a random UUID, so the test only checks that it
            // is not empty.
            assertTrue(targeting["mes_request_id"]!!.isNotEmpty())

            val ppm = "gam-" + MobileAds.getVersionString()
            assertEquals(ppm, PpmManager.getVersion())
            // The ppm field is not passed to this constructor, yet the JSON is expected to carry
            // the version recorded by the fetch above.
            val request = AdRequest("gam-banner", null, JSONObject(), null, SignalsConfig(), RootConfig())
            assertEquals(ppm, request.toJson().getString("ppm"))
        }
    }

    @Test
    fun aLaterFetchTargetsItsOwnBuilder() {
        // A refresh of 0 means no refresh, so each builder receives targeting only from its own
        // fetch.
        TestApp.start("gam-banner" to 0).use {
            // Both adapters go through the same steps. They share one ad unit id, so both bid
            // 1.57.
            for (fetch in listOf(BellalinGAMBanner("gam-banner", AdSize(320, 50))::fetchBid, BellalinGAMInterstitial("gam-banner")::fetchBid)) {
                // The first fetch targets a builder that is then thrown away. The second builder
                // must still get its own targeting, not depend on the first one.
                assertEquals(null, TestApp.fetch(fetch, AdManagerAdRequest.Builder()))
                val builder = AdManagerAdRequest.Builder()
                assertEquals(null, TestApp.fetch(fetch, builder))
                assertEquals("1.57", builder.build().customTargeting["mes_bid"])
            }
        }
    }

    @Test
    fun noBidBlanksTheBellalinKeys() {
        TestApp.start("gam-banner" to 30000).use {
            // A stale mes_bid is set first, to show what a failed fetch does to existing
            // targeting.
            val builder = AdManagerAdRequest.Builder().addCustomTargeting("mes_bid", "9.99")
            // "unknown" has no price on the server, so the bid comes back empty and NoFill is
            // expected.
            val error = TestApp.fetch(BellalinGAMInterstitial("unknown")::fetchBid, builder)
            assertEquals(BellalinAdRequestStatus.NoFill.message, error?.message)
            val targeting = builder.build().customTargeting
            // All five keys are expected to be present with an empty value, including the four
            // that were never set, rather than being left out.
            bellalinKeys.forEach { assertEquals("", targeting[it]) }
        }
    }
}
