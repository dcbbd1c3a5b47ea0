/*
 * Fetches a banner bid for one ad unit and size, writes the bid info as custom targeting onto the
 * publisher's Ad Manager request builder, and returns that builder through the publisher's
 * listener. The fetcher and internal listener are built once and reused. Later calls only replace
 * the stored builder and publisher listener. destroy clears all four fields.
 */
package ai.bellalin.wrap

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BannerBidFetcher
import ai.bellalin.ads.TPBidFetch
import ai.bellalin.sdk.BellalinAdFetchListener
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.sdk.BellalinWrap
import ai.bellalin.wrap.gam.KeywordUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.json.JSONObject

class BellalinGAMBanner(private val adUnitId: String, private val adSize: AdSize) : TPBidFetch<AdManagerAdRequest.Builder> {

    private var mBannerBidFetcher: BannerBidFetcher? = null
    private var mBidFetchListener: BellalinBidFetchListener? = null
    private var mPubListener: BellalinAdFetchListener<AdManagerAdRequest.Builder>? = null
    private var mPubObj: AdManagerAdRequest.Builder? = null

    override fun fetchBid(
        pubObj: AdManagerAdRequest.Builder,
        bidFetchListener: BellalinAdFetchListener<AdManagerAdRequest.Builder>
    ) {
        mPubListener = bidFetchListener
        mPubObj = pubObj
        // Only the first call, or the first call after destroy, builds these.
        if (mBannerBidFetcher == null) {
            mBannerBidFetcher = BannerBidFetcher(adUnitId, adSize)
            mBidFetchListener = object : BellalinBidFetchListener {
                override fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?) {
                    // This is read when the callback fires, so it is the builder from the latest
                    // fetchBid.
                    val pubObj = mPubObj!!
                    KeywordUtils.setKeywords(bidInfo, pubObj)
                    mPubListener?.onComplete(pubObj, error)
                }
            }
        }
        mBannerBidFetcher?.fetchBid(mBidFetchListener!!)
    }

    fun destroy() {
        mBidFetchListener = null
        mPubListener = null
        mPubObj = null
        mBannerBidFetcher?.destroy()
        mBannerBidFetcher = null
    }

    companion object {
        init {
            // Runs once on class load and records "gam-" plus the Mobile Ads version.
            BellalinWrap.setPPMVersion("gam-" + MobileAds.getVersionString())
        }
    }
}
