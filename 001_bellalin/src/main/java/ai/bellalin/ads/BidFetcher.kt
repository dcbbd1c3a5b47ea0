package ai.bellalin.ads

import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.configs.SignalsConfig
import ai.bellalin.common.core.protocol.AdRequest
import ai.bellalin.core.AdException
import ai.bellalin.core.ConfigType
import ai.bellalin.core.ExtrasMapper
import ai.bellalin.core.Logger
import ai.bellalin.core.ResponseParser
import ai.bellalin.sdk.BidResponse
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.wrap.AdUnitsConfig
import ai.bellalin.wrap.BidProtocol
import ai.bellalin.wrap.ConfigFactory
import ai.bellalin.wrap.SdkInfo
import ai.bellalin.wrap.SdkLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches one bid at a time for an ad unit on the IO dispatcher and reports the result to the
 * listener on the main thread.
 */
open class BidFetcher(
    val adUnitId: String
) {

    private var listener: BellalinBidFetchListener? = null
    private var bidResponse: BidResponse? = null

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())
    private var fetchJob: Job? = null

    /**
     * Reports SdkNotInitialized or MonetizationDisabled synchronously through the new listener
     * before any network work starts.
     */
    open fun fetchBid(bidFetchListener: BellalinBidFetchListener) {
        // A job that is still running or still being cancelled counts as in progress
        if (fetchJob?.isActive == true || (fetchJob?.isCancelled == true && fetchJob?.isCompleted == false)) {
            Logger.w(1, "[Bellalin]", "A bid Request is already in progress. Please wait for the bid to be returned before requesting for another bid.")
            return
        }

        // Set before the checks so that a failed check is reported to this call's listener.
        listener = bidFetchListener
        // The `&&` short-circuits, so the disabled check runs only after initialization passes and
        // at most one error is reported.
        val checksOk = SdkLoader.sdkBootstrap.isInitialized().also {
            if (!it) listener?.onBidFetchCompleted(Error(BellalinAdRequestStatus.SdkNotInitialized.message), null)
        } && ensureMonetizationNotDisabled()
        if (!checksOk) return

        val adUnitConfig = ConfigFactory.configSource.getConfig(ConfigType.AD_UNIT) as AdUnitsConfig
        val signalsConfig = ConfigFactory.configSource.getConfig(ConfigType.SIGNALS) as SignalsConfig
        val apiConfig = ConfigFactory.configSource.getConfig(ConfigType.ROOT) as RootConfig

        // Throws a NullPointerException when the ad unit config has no fetch timeout.
        val fetchTimeoutMs: Int =
            adUnitConfig.fetchTimeout?.let { config -> config.timeoutMs }!!

        fetchJob = scope.launch {
            try {
                val resp = BidProtocol().requestBid(
                    AdRequest(adUnitId, mAdSize, ExtrasMapper.toJson(mAdExtras), SdkInfo.buildInfo.getBuildConfig(), signalsConfig, apiConfig),
                    fetchTimeoutMs
                )
                // A fetch cancelled while the request was running stops here and never reaches the
                // listener.
                ensureActive()

                // A null response becomes an InternalError response rather than a null
                // bidResponse.
                bidResponse = resp?.let {
                    val bidInfo = ResponseParser().parse(it)
                    BidResponse(bidInfo, null)
                } ?: BidResponse(null, BellalinAdRequestStatus.InternalError.message)

            } catch (e: AdException) {
                bidResponse = BidResponse(null, e.errorType().message)
            }

            // Reads the listener when the result arrives, so cancelBidFetch or destroy before this
            // point silences the callback.
            withContext(Dispatchers.Main) {
                listener?.onBidFetchCompleted(bidResponse?.errorMessage?.let { Error(it) }, bidResponse?.bidInfo)
            }
        }
    }

    private fun ensureMonetizationNotDisabled(): Boolean {
        val apiConfig = ConfigFactory.configSource.getConfig(ConfigType.ROOT) as RootConfig
        if (apiConfig.disableSDK()) {
            listener?.onBidFetchCompleted(Error(BellalinAdRequestStatus.MonetizationDisabled.message), null)
            return false
        }
        return true
    }

    /**
     * Clears the listener first, so even a callback that has already been dispatched to the main
     * thread finds null.
     */
    fun cancelBidFetch() {
        listener = null
        fetchJob?.cancel()
    }

    open fun destroy() {
        listener = null
        // Cancels this class's scope for good; launch on it does nothing afterwards, so this
        // instance cannot fetch again.
        scope.cancel()
    }

    open var mAdSize: AdSize? = null
    var mAdExtras: HashMap<String, String> = HashMap()

}
