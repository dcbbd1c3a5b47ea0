/*
 * Turns downloaded configuration JSON into the typed config object that matches the requested
 * ConfigType. The constructor only hands context and url to ConfigParser, and parseConfig chooses
 * a mapper by type for ROOT, SIGNALS and WRAP.
 */
package ai.bellalin.wrap;

import ai.bellalin.common.configs.Config;
import ai.bellalin.common.configs.RootConfig;
import ai.bellalin.common.configs.SignalsConfig;
import ai.bellalin.common.core.configs.WrapConfig;
import ai.bellalin.core.ConfigParser;
import ai.bellalin.core.ConfigType;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class WrapConfigParser extends ConfigParser {

    public WrapConfigParser(@NotNull Context context, @NotNull String url) {
        super(context, url);
    }

    @Nullable
    @Override
    public final Config parseConfig(@NotNull ConfigType type, @NotNull JSONObject json) {
        switch (type) {
            case ROOT:
                return RootConfig.Companion.getJsonParser().fromJson(json, RootConfig.class);
            case SIGNALS:
                return SignalsConfig.Companion.getJsonParser().fromJson(json, SignalsConfig.class);
            case WRAP:
                // WRAP gets its mapper from createSerializer, while ROOT and SIGNALS use their
                // companion's getJsonParser.
                return WrapConfig.Companion.createSerializer().fromJson(json, WrapConfig.class);
            default:
                // Any other config type yields null, as the @Nullable return allows.
                return null;
        }
    }
}
