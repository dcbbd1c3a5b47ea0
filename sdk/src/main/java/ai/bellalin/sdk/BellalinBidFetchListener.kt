/*
 * Callback reporting a bid fetch outcome: optional error plus optional bid JSON.
 */
package ai.bellalin.sdk

import org.json.JSONObject

interface BellalinBidFetchListener {
     fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?)
}
