package ai.bellalin.common.core.protocol

import ai.bellalin.ads.AdSize
import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.configs.SignalsConfig
import ai.bellalin.core.PpmManager
import org.json.JSONObject

/**
 * One bid request for an ad unit, with the configs that were current when it was made.
 */
class AdRequest(
    val adUnitId: String,
    val adSize: AdSize?,
    val extras: JSONObject,
    val consent: String?,
    val signalsConfig: SignalsConfig,
    val rootConfig: RootConfig
) {
    /**
     * The body that is posted to the bid url; a null size or consent is left out.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("adUnitId", adUnitId)
        .put("adSize", adSize?.let { JSONObject().put("width", it.width).put("height", it.height) })
        .put("extras", extras)
        .put("consent", consent)
        .put("ppm", PpmManager.getVersion())
}
