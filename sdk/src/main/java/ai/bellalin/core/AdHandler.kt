package ai.bellalin.core

import ai.bellalin.common.core.protocol.AdResponse
import org.json.JSONObject

/**
 * A module's side of a bid: where bids are asked for and how their answers are read.
 */
abstract class AdHandler {
    /**
     * Returning null makes fetchAd return null, and throwing JSONException makes it report NoFill.
     */
    abstract fun parseResponse(responseJson: JSONObject): AdResponse?

    abstract fun isValidResponse(res: AdResponse): Boolean

    abstract fun getBidUrl(): String
}
