/*
 * Builds MoPub keyword strings from Bellalin bids and reads the MoPub SDK version by reflection.
 * setKeywords strips each existing comma-separated keyword that starts with the "mes_" prefix,
 * then appends the bid's entries as "key:value" pairs. A new bid therefore replaces the previous
 * Bellalin keywords while the publisher's own keywords are kept. Every member is in the companion
 * object, and the private constructor means the class is never instantiated.
 */
package ai.bellalin.wrap.mopub

import ai.bellalin.common.utils.Logger
import com.mopub.common.MoPub
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import org.json.JSONException
import org.json.JSONObject

class KeywordUtils private constructor() {

    companion object {
        private val TAG: String = KeywordUtils::class.java.simpleName
        private const val KEYWORD_PREFIX = "mes_"
        private const val MOPUB_VERSION_FIELD = "SDK_VERSION"

        /**
         * Remove all Bellalin Wrap MoPub Keywords
         */
        fun removeBellalinKeywords(keywords: String): String {
            val newKeywordsBuilder = StringBuilder()
            // Pieces are not trimmed before the prefix check. For example, "age:30,mes_bid:1.2"
            // keeps "age:30,", and the trailing comma is then removed to give "age:30"; an empty
            // input gives an empty result.
            for (keyword in keywords.split(",")) {
                if (!isBellalinKeyword(keyword)) {
                    newKeywordsBuilder.append(keyword).append(",")
                }
            }
            return newKeywordsBuilder.toString().replace(",$".toRegex(), "")
        }

        private fun isBellalinKeyword(keyword: String): Boolean {
            // The prefix is the only marker of a Bellalin keyword, so only bid keys that start with
            // "mes_" are removed on a later refresh.
            return keyword.startsWith(KEYWORD_PREFIX)
        }

        /* Returns the keywords formed after appending "key:value," to string */
        private fun convertJsonToMoPubKeyword(bidInfo: JSONObject): String {
            val bellalinKeyword = StringBuilder()
            for (key in bidInfo.keys()) {
                try {
                    // Each entry becomes key:value built from the value's toString, in the keys
                    // iterator's order. For example, {"mes_bid":1.2,"mes_id":"a"} gives
                    // "mes_bid:1.2,mes_id:a" once the last comma is stripped.
                    bellalinKeyword.append("$key:${bidInfo.get(key)},")
                } catch (exception: JSONException) {
                    Logger.iLog(TAG, "Null values sent by the server")
                }
            }
            return bellalinKeyword.toString().replace(",$".toRegex(), "")
        }

        // Replaces the Bellalin keywords on the MoPub object with ones built from the JSON Object
        fun setKeywords(mopubObject: Any, bidInfo: JSONObject) {
            // Only MoPubView and MoPubInterstitial are handled; any other object is left
            // unchanged.
            if (mopubObject is MoPubView) {
                var keywordWithoutBellalin = mopubObject.keywords
                keywordWithoutBellalin =
                    if (keywordWithoutBellalin != null) removeBellalinKeywords(
                        keywordWithoutBellalin
                    ) else null
                // A null or empty remainder, for example when every keyword was a Bellalin one,
                // means the bid keywords are set alone, so the string never starts with a comma.
                if (keywordWithoutBellalin == null || keywordWithoutBellalin.isEmpty()) {
                    mopubObject.keywords = convertJsonToMoPubKeyword(bidInfo)
                } else {
                    mopubObject.keywords =
                        keywordWithoutBellalin + "," + convertJsonToMoPubKeyword(bidInfo)
                }
            } else if (mopubObject is MoPubInterstitial) {
                var keywordWithoutBellalin = mopubObject.keywords
                keywordWithoutBellalin =
                    if (keywordWithoutBellalin != null) removeBellalinKeywords(
                        keywordWithoutBellalin
                    ) else null
                if (keywordWithoutBellalin == null || keywordWithoutBellalin.isEmpty()) {
                    mopubObject.keywords = convertJsonToMoPubKeyword(bidInfo)
                } else {
                    mopubObject.keywords =
                        keywordWithoutBellalin + "," + convertJsonToMoPubKeyword(bidInfo)
                }
            }
        }

        fun getMoPubSDKVersion(): String? {
            try {
                // Reads the public SDK_VERSION field of MoPub by reflection. The result is null
                // unless the field's type is assignable from String.
                val mopubSDKVersionField =
                    MoPub::class.java
                        .getField(MOPUB_VERSION_FIELD)
                var returnVal: String? = null
                if (mopubSDKVersionField.type.isAssignableFrom(
                        String::class.java
                    )
                ) {
                    // get(null) reads the field as a static value, and the version is returned
                    // with a "mpb-" prefix.
                    returnVal = "mpb-" + mopubSDKVersionField.get(null) as String
                }
                return returnVal
            } catch (e: ClassNotFoundException) {
                Logger.iLog(TAG, "Exception occurred while getting SDK Version for MoPub")
            }
            return null
        }
    }
}
