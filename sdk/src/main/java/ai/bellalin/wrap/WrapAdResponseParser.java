/*
 * Acts as the wrap module's AdHandler: it maps bid-response JSON to a BellalinWrapAdResponse,
 * validates that response, and gives the bid endpoint URL. parseResponse builds the typed
 * response, and isValidResponse expects that same type back. getBidUrl reads the WRAP config held
 * by WrapConfigProvider.
 */
package ai.bellalin.wrap;

import ai.bellalin.ads.core.protocol.BellalinWrapAdResponse;
import ai.bellalin.common.core.configs.WrapConfig;
import ai.bellalin.common.core.protocol.AdResponse;
import ai.bellalin.core.AdHandler;
import ai.bellalin.core.ConfigType;
import ai.bellalin.core.JsonMapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class WrapAdResponseParser extends AdHandler {

    public WrapAdResponseParser() {
        super();
    }

    @Nullable
    @Override
    public final AdResponse parseResponse(@NotNull JSONObject responseJson) {
        return (AdResponse) new JsonMapper().fromJson(responseJson, BellalinWrapAdResponse.class);
    }

    @Override
    public final boolean isValidResponse(@NotNull AdResponse res) {
        // The cast assumes res came from parseResponse; passing any other AdResponse subtype
        // throws ClassCastException.
        return ((BellalinWrapAdResponse) res).isValid();
    }

    @NotNull
    @Override
    public final String getBidUrl() {
        // The get-bid endpoint comes from the wrap module's configuration
        return ((WrapConfig) WrapConfigProvider.INSTANCE.getConfig(ConfigType.WRAP)).getGetBid().getUrl();
    }
}
