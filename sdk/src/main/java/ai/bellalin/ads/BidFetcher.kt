/*
 * Runs one bid request at a time for an ad unit and reports the outcome to a listener. fetchBid
 * rejects overlapping calls, checks SDK initialization and the root disable flag, then launches
 * BidRequestTask on an IO scope. That task builds an AdRequest, stores a BidResponse in a shared
 * field and switches to the main thread. There BidDeliveryTask hands the response to the listener
 * if one is still set, so cancelBidFetch and destroy make a late result drop.
 */
package ai.bellalin.ads

import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.configs.SignalsConfig
import ai.bellalin.common.core.configs.WrapConfig
import ai.bellalin.common.core.protocol.AdRequest
import ai.bellalin.core.AdFetcher
import ai.bellalin.core.AdRequestException
import ai.bellalin.core.BidInfoSerializer
import ai.bellalin.core.ConfigType
import ai.bellalin.core.JsonUtils
import ai.bellalin.core.Logger
import ai.bellalin.sdk.BidResponse
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.wrap.ConfigComponents
import ai.bellalin.wrap.ProviderRegistry
import ai.bellalin.wrap.SdkComponents
import ai.bellalin.wrap.WrapAdFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

open class BidFetcher(private val adUnitId: String) {
    private var adSize: AdSize? = null
    private var bidJob: Job? = null
    private val ioScope = CoroutineScope(Dispatchers.IO + Job())
    private var adExtras = HashMap<String, String>()
    private var bidFetchListener: BellalinBidFetchListener? = null

    fun cancelBidFetch() {
        bidFetchListener = null
        bidJob?.cancel()
    }

    fun getAdUnitId(): String = adUnitId

    fun getMAdExtras() = adExtras

    fun setMAdExtras(mAdExtras: HashMap<String, String>) {
        adExtras = mAdExtras
    }

    private var bidResponse: BidResponse? = null

    open fun getMAdSize() = adSize

    open fun setMAdSize(adSize: AdSize?) {
        this.adSize = adSize
    }
    open fun fetchBid(bidFetchListener: BellalinBidFetchListener) {
        // A job that is active or still cancelling counts as in progress; a finished or fully
        // cancelled job allows a new request.
        if (bidJob?.run { isActive || (isCancelled && !isCompleted) } == true) {
            Logger.log(1, "[Bellalin]", "A bid Request is already in progress. Please wait for the bid to be returned before requesting for another bid.")
            return
        }

        this.bidFetchListener = bidFetchListener
        if (!SdkComponents.sdkStatus.isInitialized()) {
            bidFetchListener.onBidFetchCompleted(Error(BellalinAdRequestStatus.SdkNotInitialized.message), null)
            return
        }
        if (rootConfig.disableSDK()) {
            this.bidFetchListener?.onBidFetchCompleted(Error(BellalinAdRequestStatus.MonetizationDisabled.message), null)
            return
        }
        // Config values are read on the calling thread and passed in, so the task works from one
        // snapshot even if the store changes.
        val signals = signalsConfig
        val root = rootConfig
        val bidTimeout = timeout
        bidJob = ioScope.launch { BidRequestTask(this).run(signals, root, bidTimeout) }
    }

    private inner class BidRequestTask(private val scope: CoroutineScope) {
        suspend fun run(signalsConfig: SignalsConfig, rootConfig: RootConfig, timeout: Int?) {
            val adFetcher: AdFetcher = WrapAdFetcher()
            try {
                val adRequest = AdRequest(
                    getAdUnitId(),
                    getMAdSize(),
                    JsonUtils.fromMap(getMAdExtras()),
                    ProviderRegistry.consentProvider.getConsentString(),
                    signalsConfig,
                    rootConfig
                )
                val adResponse = adFetcher.fetchAd(adRequest, timeout)
                // If the job was cancelled during fetchAd, this throws CancellationException,
                // which the catch below does not handle, so nothing is stored or delivered.
                scope.ensureActive()
                // A null response becomes an InternalError message with no bid info; a non-null
                // one is serialized with no error.
                bidResponse = if (adResponse == null) {
                    BidResponse(null, BellalinAdRequestStatus.InternalError.message)
                } else {
                    BidResponse(BidInfoSerializer().serialize(adResponse), null)
                }
            } catch (e: AdRequestException) {
                bidResponse = BidResponse(null, e.getRequestStatus().message)
            }
            // bidResponse is written on the IO thread and read by the delivery task on the main
            // thread after this switch.
            withContext(Dispatchers.Main) { BidDeliveryTask().run() }
        }

        private inner class BidDeliveryTask {
            fun run() {
                (bidFetchListener ?: return).run {
                    onBidFetchCompleted(
                        bidResponse?.errorMessage?.let { Error(it) },
                        bidResponse?.bidInfo
                    )
                }
            }
        }
    }

    open fun destroy() {
        bidFetchListener = null
        // Cancelling the IO scope stops any bid job, and later launches on it do not run.
        ioScope.cancel()
    }

    private val signalsConfig: SignalsConfig
        get() = ConfigComponents.configStore.getConfig(ConfigType.SIGNALS) as SignalsConfig
    private val wrapConfig: WrapConfig
        get() = ConfigComponents.configStore.getConfig(ConfigType.WRAP) as WrapConfig

    /**
     * Null when the wrap config has no getBid section, in which case fetchAd receives a null
     * timeout.
     */
    private val timeout: Int?
        get() = wrapConfig.getBid?.timeout

    private val rootConfig: RootConfig
        get() = ConfigComponents.configStore.getConfig(ConfigType.ROOT) as RootConfig
}
