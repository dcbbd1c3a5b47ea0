/*
 * Holds a wrapped ad response's five nullable string fields, filled by JSON mapping, and reports
 * whether all of them are present.
 */
package ai.bellalin.ads.core.protocol

import ai.bellalin.common.core.protocol.AdResponse
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors

@KeepFieldsAndConstructors
class BellalinWrapAdResponse() : AdResponse() {
    companion object

    var mes_info: String? = null
    var mes_type: String? = null
    var mes_request_id: String? = null
    var mes_hbbin: String? = null
    var mes_bid: String? = null

    /**
     * Only null fields fail; empty strings still pass.
     */
    fun isValid(): Boolean {
        return mes_request_id != null && mes_info != null && mes_hbbin != null && mes_bid != null && mes_type != null
    }
}
