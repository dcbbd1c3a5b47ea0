/*
 * Fetches an interstitial bid for an ad unit and copies every returned field into custom targeting
 * on the publisher's Ad Manager request builder. It then hands that builder and any error to the
 * publisher's listener. One fetcher and one internal listener persist across calls until destroy.
 * The class is open so the rewarded wrapper can reuse it.
 */
package ai.bellalin.wrap

import ai.bellalin.ads.InterstitialBidFetcher
import ai.bellalin.ads.TPBidFetch
import ai.bellalin.sdk.BellalinAdFetchListener
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.sdk.BellalinWrap
import ai.bellalin.wrap.gam.KeywordUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.json.JSONObject

open class BellalinGAMInterstitial(private val adUnitId: String) : TPBidFetch<AdManagerAdRequest.Builder> {

    private var mInterstitialBidFetcher: InterstitialBidFetcher? = null
    private var mBidFetchListener: BellalinBidFetchListener? = null
    private var mPubListener: BellalinAdFetchListener<AdManagerAdRequest.Builder>? = null
    private var mPubObj: AdManagerAdRequest.Builder? = null

    override fun fetchBid(
        pubObj: AdManagerAdRequest.Builder, bidFetchListener: BellalinAdFetchListener<AdManagerAdRequest.Builder>
    ) {
        mPubListener = bidFetchListener
        // Stored before the fetch because the shared callback reads these fields, not the
        // arguments.
        mPubObj = pubObj
        if (mInterstitialBidFetcher == null) {
            mInterstitialBidFetcher = InterstitialBidFetcher(adUnitId)
            mBidFetchListener = object : BellalinBidFetchListener {
                override fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?) {
                    val pubObj = mPubObj!!
                    // Blanks earlier Bellalin keys first, so a null bidInfo leaves only empty
                    // values.
                    KeywordUtils.setKeywords(bidInfo, pubObj)
                    mPubListener?.onComplete(pubObj, error)
                }
            }
        }
        mInterstitialBidFetcher?.fetchBid(mBidFetchListener!!)
    }

    fun destroy() {
        mBidFetchListener = null
        mPubListener = null
        // After this, the next fetchBid creates a fresh fetcher and listener.
        mPubObj = null
        mInterstitialBidFetcher?.destroy()
        mInterstitialBidFetcher = null
    }

    companion object {
        init {
            BellalinWrap.setPPMVersion("gam-" + MobileAds.getVersionString())
        }
    }
}
