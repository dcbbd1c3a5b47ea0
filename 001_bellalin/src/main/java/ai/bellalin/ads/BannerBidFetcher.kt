package ai.bellalin.ads

import ai.bellalin.core.AppLifecycle
import ai.bellalin.core.ConfigType
import ai.bellalin.core.ForegroundObserver
import ai.bellalin.core.Logger
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.wrap.AdUnitsConfig
import ai.bellalin.wrap.ConfigFactory
import ai.bellalin.wrap.SdkLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Repeats bid fetches on a timer while the app is in the foreground and pauses them in the
 * background.
 */
internal class BannerBidFetcher(adUnitId: String, adSize: AdSize) : BidFetcher(adUnitId), ForegroundObserver.Listener {

    init {
        mAdSize = adSize
    }

    private var refreshEnabled: Boolean = getAdUnitsConfig().isEnabled(adUnitId)
    private var refreshIntervalMs: Int = getAdUnitsConfig().getRefreshInterval(adUnitId)

    private var inBackground: Boolean = false
    private var bidListener: BellalinBidFetchListener? = null

    /**
     * A separate scope from the parent's private IO scope; destroy cancels both.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())
    private var refreshJob: Job? = null

    override fun fetchBid(bidFetchListener: BellalinBidFetchListener) {
        if (SdkLoader.sdkBootstrap.isInitialized()) {
            ForegroundObserver.add(AppLifecycle.getApplication(), this)
            // The config is read again on every fetch so that refresh changes take effect without
            // a new instance.
            refreshEnabled = getAdUnitsConfig().isEnabled(adUnitId)
            refreshIntervalMs = getAdUnitsConfig().getRefreshInterval(adUnitId)

            if (refreshJob?.isActive == true || (refreshJob?.isCancelled == true && refreshJob?.isCompleted == false)) {
                Logger.w(1, "[Bellalin]", "A bid Request refresh is already in progress. new bid request on the same instance will be dropped while refresh in progress")
                return
            }

            // Only the latest listener gets refresh results; the inner listener given to the
            // parent reads this field on each callback.
            bidListener = bidFetchListener
            startRefresh()

        } else {
            bidFetchListener.onBidFetchCompleted(Error(BellalinAdRequestStatus.SdkNotInitialized.message), null)
        }
    }

    override fun onAppForegroundChanged(isAppInForeground: Boolean) {
        if (isAppInForeground) {
            inBackground = false
            // Starts a new loop without checking refreshJob, which may still be running.
            startRefresh()
        } else {
            inBackground = true
            refreshJob?.cancel()
            // Also drops the parent's listener, so an in-flight bid started before backgrounding
            // is not delivered.
            cancelBidFetch()
        }
    }

    override fun destroy() {
        super.destroy()
        if (AppLifecycle.getApplication() != null) ForegroundObserver.remove(this)

        bidListener = null
        scope.cancel()
        refreshJob = null
    }

    private fun getAdUnitsConfig(): AdUnitsConfig =
        ConfigFactory.configSource.getConfig(ConfigType.AD_UNIT) as AdUnitsConfig

    // Fetches a bid, waits for the refresh interval and repeats while refresh is enabled and the app is in foreground
    private fun startRefresh() {
        // The first fetch always happens; the enabled and foreground checks run only after each
        // delay, so refresh off means exactly one fetch.
        refreshJob = scope.launch {
            while (true) {
                ensureActive()

                // If the previous fetch is still running, the parent logs a warning and this round
                // is skipped.
                super.fetchBid(object : BellalinBidFetchListener {
                    override fun onBidFetchCompleted(e: Error?, bidInfo: JSONObject?) {
                        bidListener?.onBidFetchCompleted(e, bidInfo)
                    }
                } )

                delay(refreshIntervalMs.toLong())
                if (!refreshEnabled || inBackground) break
            }
        }
    }
}
