/*
 * Drives repeated banner bid requests on top of the base single-bid fetch. fetchBid checks SDK
 * state, registers for foreground changes, reloads refresh settings and launches a main-thread
 * loop. Each pass calls the base fetchBid, forwards its result to the stored listener, then waits
 * refreshInterval before repeating. Going to the background cancels the loop and the in-flight
 * bid, and returning to the foreground launches a new loop.
 */
package ai.bellalin.ads

import ai.bellalin.common.core.configs.WrapConfig
import ai.bellalin.core.AppContextHolder
import ai.bellalin.core.AppLifecycleMonitor
import ai.bellalin.core.ConfigType
import ai.bellalin.core.Logger
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.wrap.ConfigComponents
import ai.bellalin.wrap.SdkComponents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class BannerBidFetcher(adUnitId: String, adSize: AdSize) : BidFetcher(adUnitId), AppLifecycleMonitor.Listener {

    private var fetchListener: BellalinBidFetchListener? = null

    private var inBackground: Boolean = false
    private var refreshEnabled: Boolean
    private var refreshInterval: Int

    /**
     * wrapConfig is a getter with no backing field, so it can be read here; refreshJob and
     * refreshScope are initialized after this block in declaration order, so this block must not
     * touch them.
     */
    init {
        setMAdSize(adSize)
        refreshEnabled = wrapConfig.isRefreshEnabled(adUnitId)
        refreshInterval = wrapConfig.getRefreshInterval(adUnitId)
    }

    override fun fetchBid(bidFetchListener: BellalinBidFetchListener) {
        if (!SdkComponents.sdkStatus.isInitialized()) {
            bidFetchListener.onBidFetchCompleted(Error(BellalinAdRequestStatus.SdkNotInitialized.message), null)
            return
        }
        AppLifecycleMonitor.register(AppContextHolder.getContext(), this)
        refreshEnabled = wrapConfig.isRefreshEnabled(getAdUnitId())
        refreshInterval = wrapConfig.getRefreshInterval(getAdUnitId())

        // A new loop starts when no job exists or the last one has finished; a running job, or one
        // still cancelling, makes canStart false and the request is dropped.
        val canStart = refreshJob?.run {
            (!isActive && !(isCancelled && !isCompleted))
        } ?: true

        if (canStart) {
            fetchListener = bidFetchListener
            startRefresh()
        } else {
            Logger.log(1, "[Bellalin]", "A bid Request refresh is already in progress. new bid request on the same instance will be dropped while refresh in progress")
        }
    }

    override fun onForegroundChanged(isAppInForeground: Boolean) {
        if (isAppInForeground) {
            inBackground = false
            startRefresh()
        } else {
            inBackground = true
            // cancelBidFetch also clears the base listener, so a bid still returning is not
            // delivered while in the background.
            refreshJob?.cancel()
            super.cancelBidFetch()
        }
    }

    override fun destroy() {
        super.destroy()
        AppContextHolder.getContext()?.run {
            AppLifecycleMonitor.unregister(this@BannerBidFetcher)
        }
        fetchListener = null
        // Cancelling the scope stops the current loop, and later launches on it do not run.
        refreshScope.cancel()
        refreshJob = null
    }

    private fun startRefresh() {
        refreshJob = refreshScope.launch { RefreshLoopTask(this).run() }
    }
    private var refreshJob: Job? = null
    private val refreshScope = CoroutineScope(Dispatchers.Main + Job())

    private inner class RefreshLoopTask(
        private val scope: CoroutineScope
    ) {
        // Fetches once right away, then keeps refreshing while allowed.
        suspend fun run() {
            do {
                scope.ensureActive()
                // Each pass goes through the base fetchBid, which drops the request with a log if
                // its previous bid is still in progress.
                super@BannerBidFetcher.fetchBid(object : BellalinBidFetchListener {
                    override fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?) {
                        fetchListener?.onBidFetchCompleted(error, bidInfo)
                    }
                })
                // delay takes milliseconds, so refreshInterval is used as a millisecond count; the
                // loop condition is checked only after this wait.
                delay(refreshInterval.toLong())
            } while (!WrapConfig.disableRefresh && refreshEnabled && !inBackground)
        }
    }


    private val wrapConfig: WrapConfig
        get() = ConfigComponents.configStore.getConfig(ConfigType.WRAP) as WrapConfig
}
