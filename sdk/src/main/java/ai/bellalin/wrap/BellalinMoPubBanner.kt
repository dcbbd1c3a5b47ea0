package ai.bellalin.wrap

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BannerBidFetcher
import ai.bellalin.ads.TPBidFetch
import ai.bellalin.sdk.BellalinAdFetchListener
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.sdk.BellalinWrap
import ai.bellalin.wrap.mopub.KeywordUtils
import com.mopub.mobileads.MoPubView
import org.json.JSONObject

/** Fetches a Bellalin bid for a MoPub banner and sets the bid info as keywords on the view */
class BellalinMoPubBanner(private var adUnitId: String, private var adSize: AdSize) :
    TPBidFetch<MoPubView> {

    private var mBannerBidFetcher: BannerBidFetcher? = null
    private var mBidFetchListener: BellalinBidFetchListener? = null
    private var mPubListener: BellalinAdFetchListener<MoPubView>? = null
    private var mPubObj: MoPubView? = null

    companion object {
        init {
            // Runs once, when the class is first loaded, so the MoPub SDK version is reported to
            // BellalinWrap before any bid fetch.
            BellalinWrap.setPPMVersion(KeywordUtils.getMoPubSDKVersion())
        }
    }

    override fun fetchBid(
        pubObj: MoPubView,
        bidFetchListener: BellalinAdFetchListener<MoPubView>
    ) {
        // Replaced on every call, so a completion is delivered to the listener from the most
        // recent fetchBid.
        mPubListener = bidFetchListener
        mPubObj = pubObj
        // The fetcher and its listener are built only on the first call (or the first after
        // destroy) and reused by later calls.
        if (mBannerBidFetcher == null) {
            mBannerBidFetcher = BannerBidFetcher(adUnitId, adSize)
            mBidFetchListener = object : BellalinBidFetchListener {
                override fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?) {
                    val pubObj = mPubObj!!
                    if (bidInfo != null) {
                        KeywordUtils.setKeywords(pubObj, bidInfo)
                    }
                    // Called whether or not a bid arrived; keywords are set only when bidInfo is
                    // non-null.
                    mPubListener?.onComplete(pubObj, error)
                }
            }
        }
        mBannerBidFetcher?.fetchBid(mBidFetchListener!!)
    }

    /**
     * Clearing the fields makes the next fetchBid build a new fetcher and listener.
     */
    fun destroy() {
        mBidFetchListener = null
        mPubListener = null
        mPubObj = null
        mBannerBidFetcher?.destroy()
        mBannerBidFetcher = null
    }
}
