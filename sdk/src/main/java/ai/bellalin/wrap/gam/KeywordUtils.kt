package ai.bellalin.wrap.gam

import ai.bellalin.common.utils.Logger
import androidx.annotation.VisibleForTesting
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.json.JSONException
import org.json.JSONObject

class KeywordUtils private constructor() {

    companion object {
        private val TAG = KeywordUtils::class.java.simpleName

        @VisibleForTesting
        const val MES_INFO = "mes_info"
        @VisibleForTesting
        const val MES_TYPE = "mes_type"
        @VisibleForTesting
        const val REQUEST_ID = "mes_request_id"
        @VisibleForTesting
        const val HB_BIN = "mes_hbbin"
        @VisibleForTesting
        const val BID = "mes_bid"

        /**
         * Writes an empty value for each Bellalin key, replacing whatever value the builder held.
         */
        @VisibleForTesting
        fun overrideBellalinKeywords(builder: AdManagerAdRequest.Builder) {
            builder.addCustomTargeting(MES_INFO, "")
            builder.addCustomTargeting(MES_TYPE, "")
            builder.addCustomTargeting(REQUEST_ID, "")
            builder.addCustomTargeting(HB_BIN, "")
            builder.addCustomTargeting(BID, "")
        }

        /**
         * With a null or empty bidInfo, the builder ends up with only the blanked Bellalin keys.
         */
        fun setKeywords(bidInfo: JSONObject?, pubObj: AdManagerAdRequest.Builder) {
            // Blank out the Bellalin keys first so no values from an earlier bid remain
            overrideBellalinKeywords(pubObj)
            if (bidInfo != null) {
                val iterator = bidInfo.keys()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        // Every key in bidInfo becomes a targeting key, not just the Bellalin
                        // constants above.
                        val key = iterator.next()
                        try {
                            // Each value is sent as its string form, so a number becomes its
                            // decimal text.
                            pubObj.addCustomTargeting(key, bidInfo[key].toString())
                        } catch (exception: JSONException) {
                            Logger.iLog(TAG, "Null values sent by the server")
                        }
                    }
                }
            }
        }
    }
}
