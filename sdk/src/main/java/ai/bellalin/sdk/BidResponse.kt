/*
 * Plain holder for a bid result: nullable bid JSON and nullable error message.
 */
package ai.bellalin.sdk

import org.json.JSONObject

class BidResponse(val bidInfo: JSONObject?, val errorMessage: String?)
