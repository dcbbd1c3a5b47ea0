/*
 * Describes the wrap configuration: a list of ad units, each with its own refresh interval, plus
 * bid-request settings, mapped to and from JSON by the mapper that createSerializer builds.
 * isValid accepts the config only when the base checks pass, getBid is present and valid, and
 * every ad unit is valid. isRefreshEnabled and getRefreshInterval look up a unit by its id. When
 * the id, the list or a matching unit is missing, they fall back to enabled and 30000.
 */
package ai.bellalin.common.core.configs

import ai.bellalin.common.configs.Config
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors
import ai.bellalin.core.ConfigType
import ai.bellalin.core.FieldSpec
import ai.bellalin.core.JsonMapper
import ai.bellalin.core.ListFieldSpec
import org.json.JSONObject

@KeepFieldsAndConstructors
class WrapConfig : Config(ConfigType.WRAP) {
    companion object {
        fun createSerializer(): JsonMapper<WrapConfig> {
            return JsonMapper<WrapConfig>()
                .add(FieldSpec("adUnits", WrapConfig::class.java), ListFieldSpec(AdUnitListFactory(), AdUnit::class.java))
        }

        /**
         * Kept in the companion, so a single value is shared by every WrapConfig instance.
         */
        var disableRefresh = false
    }

    @KeepFieldsAndConstructors
    class AdUnit {
        var adUnitId: String? = null
        var refresh: Int? = 30000

        /**
         * A refresh of zero passes, so a unit can be valid and still have refresh disabled.
         */
        fun isValid(): Boolean {
            val interval = refresh
            return adUnitId != null && interval != null && interval >= 0
        }
    }

    @KeepFieldsAndConstructors
    class GetBid {
        var url: String? = "https://wa.adwrap.example/bid"
        var timeout: Int? = 15000

        fun isValid(): Boolean {
            return !(url == null || url!!.isEmpty() || timeout == null || timeout!! < 0)
        }
    }

    var adUnits: List<AdUnit>? = null
    var getBid: GetBid? = GetBid()

    override fun isValid(): Boolean {
        if (!super.isValid()) {
            return false
        }

        val getBidConfig = getBid
        val adUnitConfigs = adUnits

        if (getBidConfig == null || !getBidConfig.isValid() || adUnitConfigs == null) {
            return false
        }

        for (adUnit in adUnitConfigs) {
            if (!adUnit.isValid()) return false
        }

        return true
    }

    override fun toJson(): JSONObject? {
        return createSerializer().serialize(this)
    }

    override fun getType(): String {
        return ConfigType.WRAP.typeName()
    }

    /**
     * The first unit with a matching id decides: a refresh of 0 gives false, and a refresh of
     * 30000 gives true.
     */
    fun isRefreshEnabled(adUnitId: String?): Boolean {
        val adUnits = adUnits

        if (adUnitId === null || adUnits === null) return true

        for (adUnit in adUnits) {
            if (adUnit.adUnitId.equals(adUnitId)) {
                return adUnit.refresh!! > 0
            }
        }

        return true

    }

    /**
     * Returns the first matching unit's refresh as stored, for example 0 for a unit whose refresh
     * is disabled.
     */
    fun getRefreshInterval(adUnitId: String?): Int {
        val adUnits = adUnits
        if (adUnitId === null || adUnits === null) return 30000

        for (adUnit in adUnits) {
            if (adUnit.adUnitId.equals(adUnitId)) {
                return adUnit.refresh!!
            }
        }

        return 30000

    }
}
