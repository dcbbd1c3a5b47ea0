package ai.bellalin.wrap;

import ai.bellalin.common.core.protocol.AdResponse;
import ai.bellalin.core.AdHandler;
import ai.bellalin.core.ConfigSource;
import ai.bellalin.core.ConfigType;
import ai.bellalin.core.JsonMapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class BidProtocol extends AdHandler {

    @Nullable
    public final AdResponse parseResponse(@NotNull JSONObject jsonObject) {
        // A new mapper per call; fields are filled from the JSON by WrapBidResponse's shape.
        return (AdResponse) new JsonMapper().fromJson(jsonObject, WrapBidResponse.class);
    }

    public final boolean isValidResponse(@NotNull AdResponse adResponse) {
        // The response must be a wrap response; it is never reported as valid.
        ((WrapBidResponse) adResponse).getClass();
        return false;
    }

    @NotNull
    public final String getBidUrl() {
        // Throws ClassCastException unless the provider is a ConfigSource and the AD_UNITS entry
        // is an AdUnitsConfig, and throws NullPointerException if fetchTimeout is null.
        return ((AdUnitsConfig) ((ConfigSource) ConfigFactory.INSTANCE).getConfig(ConfigType.AD_UNITS)).fetchTimeout.getUrl();
    }
}
