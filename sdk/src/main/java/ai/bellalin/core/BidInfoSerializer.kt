package ai.bellalin.core

import ai.bellalin.common.core.protocol.AdResponse
import org.json.JSONObject

/**
 * Turns a bid response into the bid info that listeners get: one key per field of the response.
 */
class BidInfoSerializer {
    /**
     * Writes only the fields that the response's own class declares, and leaves out null fields.
     */
    fun serialize(response: AdResponse): JSONObject? = JsonMapper<AdResponse>().serialize(response)
}
