/*
 * Covers the MoPub adapters. They write a bid's fields as "key:value" pairs into the
 * comma-separated keywords of a MoPubView or MoPubInterstitial, replacing earlier mes_ keywords
 * and keeping the app's own. A failed fetch is expected to leave the keywords exactly as they
 * were, whereas the GAM adapters blank their keys instead. The last test covers edge cases of
 * KeywordUtils.removeBellalinKeywords.
 */
package ai.bellalin

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.core.PpmManager
import ai.bellalin.wrap.BellalinMoPubBanner
import ai.bellalin.wrap.BellalinMoPubInterstitial
import ai.bellalin.wrap.mopub.KeywordUtils
import com.mopub.common.MoPub
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoPubTest {

    @Test
    fun bannerBidReplacesTheBellalinKeywords() {
        TestApp.start("mopub-banner" to 30000).use {
            // "mes_bid:9.99" is a stale bid keyword that the fetch must replace.
            val view = MoPubView().apply { keywords = "genre:news,mes_bid:9.99" }
            val banner = BellalinMoPubBanner("mopub-banner", AdSize(320, 50))
            assertEquals(null, TestApp.fetch(banner::fetchBid, view))
            banner.destroy()

            // The app's keyword must stay first. The rest are split at their first colon, so
            // "mes_bid:1.57" becomes the key "mes_bid" with the value "1.57".
            val keywords = view.keywords.split(",")
            assertEquals("genre:news", keywords.first())
            val bid = keywords.drop(1).associate { it.substringBefore(":") to it.substringAfter(":") }
            // associate keeps the last value for a repeated key, so this checks the set of keys
            // and not that each one appears only once. The "1.57" on the next line shows the old
            // 9.99 did not win.
            assertEquals(setOf("mes_info", "mes_type", "mes_request_id", "mes_hbbin", "mes_bid"), bid.keys)
            assertEquals("1.57", bid["mes_bid"])
            assertEquals("mopub-banner", bid["mes_info"])
            // The PPM version is expected to be "mpb-" followed by MoPub.SDK_VERSION.
            assertEquals("mpb-" + MoPub.SDK_VERSION, PpmManager.getVersion())
        }
    }

    @Test
    fun aLaterFetchSetsItsOwnKeywords() {
        TestApp.start("mopub-banner" to 0).use {
            val banner = BellalinMoPubBanner("mopub-banner", AdSize(320, 50))
            // The first fetch writes into a view that is then thrown away. The next view must
            // still receive its own keywords.
            assertEquals(null, TestApp.fetch(banner::fetchBid, MoPubView()))
            val view = MoPubView()
            assertEquals(null, TestApp.fetch(banner::fetchBid, view))
            // contains is used because the order of the bid keywords is not fixed.
            assertTrue(view.keywords.contains("mes_bid:1.57"))

            val interstitial = BellalinMoPubInterstitial("mopub-banner")
            assertEquals(null, TestApp.fetch(interstitial::fetchBid, MoPubInterstitial()))
            val ad = MoPubInterstitial()
            assertEquals(null, TestApp.fetch(interstitial::fetchBid, ad))
            assertTrue(ad.keywords.contains("mes_bid:1.57"))
        }
    }

    @Test
    fun noBidLeavesTheKeywords() {
        TestApp.start("mopub-banner" to 30000).use {
            val interstitial = MoPubInterstitial().apply { keywords = "genre:news,mes_bid:9.99" }
            val error = TestApp.fetch(BellalinMoPubInterstitial("unknown")::fetchBid, interstitial)
            assertEquals(BellalinAdRequestStatus.NoFill.message, error?.message)
            // The string must be identical, so even the stale "mes_bid:9.99" is kept when no bid
            // comes back.
            assertEquals("genre:news,mes_bid:9.99", interstitial.keywords)
        }
    }

    @Test
    fun removeBellalinKeywordsEdges() {
        // Empty input stays empty, and input made only of mes_ keywords also becomes empty.
        // "mes_b" is removed even without a colon, and the remaining entries are joined again with
        // no empty gaps: "a,mes_b,c" becomes "a,c".
        assertEquals("", KeywordUtils.removeBellalinKeywords(""))
        assertEquals("", KeywordUtils.removeBellalinKeywords("mes_a:1,mes_b:2"))
        assertEquals("a,c", KeywordUtils.removeBellalinKeywords("a,mes_b,c"))
    }
}
