/*
 * Turns a fetched JSON object into a typed Config, choosing the parser by ConfigType: root,
 * signals and ad-units configs each go through their own mapper.
 */
package ai.bellalin.wrap;

import ai.bellalin.common.configs.Config;
import ai.bellalin.common.configs.RootConfig;
import ai.bellalin.common.configs.SignalsConfig;
import ai.bellalin.core.ConfigRequest;
import ai.bellalin.core.ConfigType;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class WrapConfigRequest extends ConfigRequest {

    /**
     * The context and URL are passed unchanged to ConfigRequest.
     */
    public WrapConfigRequest(@NotNull Context context, @NotNull String url) {
        super(context, url);
    }

    @Nullable
    public final Config createConfig(@NotNull ConfigType type, @NotNull JSONObject jsonObject) {
        // Any other type leaves this null, so callers get null for config kinds this request does
        // not parse.
        Config config = null;

        if (type == ConfigType.ROOT) {
            config = RootConfig.Companion.newParser().fromJson(jsonObject, RootConfig.class);
        } else if (type == ConfigType.SIGNALS) {
            config = SignalsConfig.Companion.newParser().fromJson(jsonObject, SignalsConfig.class);
        } else if (type == ConfigType.AD_UNITS) {
            config = AdUnitsConfig.parser.newParser().fromJson(jsonObject, AdUnitsConfig.class);
        }
        return config;
    }
}
