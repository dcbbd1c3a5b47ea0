/*
 * Runs rewarded ad units through the unchanged interstitial bid flow.
 */
package ai.bellalin.wrap

class BellalinGAMRewarded(adUnitId: String) : BellalinGAMInterstitial(adUnitId)
