/*
 * Adds nothing to BidFetcher and passes the ad unit id to the base constructor unchanged.
 */
package ai.bellalin.ads

internal class InterstitialBidFetcher(adUnitId: String) : BidFetcher(adUnitId)
