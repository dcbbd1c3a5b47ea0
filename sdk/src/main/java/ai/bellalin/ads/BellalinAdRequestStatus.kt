package ai.bellalin.ads

/**
 * Why a bid fetch failed; listeners get the message as an Error.
 */
enum class BellalinAdRequestStatus(val message: String) {
    SdkNotInitialized("Bellalin SDK is not initialized"),
    MonetizationDisabled("Monetization is disabled"),
    InternalError("Internal error"),
    /**
     * AdFetcher also reports an empty, malformed or rejected answer as NoFill.
     */
    NoFill("No bid for this ad unit"),
    NetworkError("Network error"),
    Timeout("Bid request timed out")
}
