/*
 * Holds the ad-units configuration: a GetBid section with a bid endpoint and a nullable timeout,
 * checked by isValid, and a shared ConfigParser whose JsonMapper converts the config to and from
 * JSON, binding the "adUnits" key and filling lists of AdUnit through ListFactory. The constructor
 * tags the instance with ConfigType.AD_UNITS, the same type whose key getType reports, and toJson
 * builds a fresh mapper from the static parser on each call.
 */
package ai.bellalin.wrap;

import ai.bellalin.common.configs.Config;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;
import ai.bellalin.core.CollectionType;
import ai.bellalin.core.ConfigType;
import ai.bellalin.core.InstanceFactory;
import ai.bellalin.core.JsonField;
import ai.bellalin.core.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@KeepFieldsAndConstructors
public final class AdUnitsConfig extends Config {

    @KeepFieldsAndConstructors
    public static final class AdUnit {
        /**
         * Starts at 30000 and may be null; isValid does not inspect it.
         */
        @Nullable
        public Integer timeoutMs = 30000;
    }

    public static final class ConfigParser {

        public static final class ListFactory implements InstanceFactory<List<? extends AdUnit>> {
            /**
             * Each call returns a new, empty ArrayList.
             */
            public final List<? extends AdUnit> create() {
                return new ArrayList<>();
            }
        }

        /**
         * Binds the "adUnits" key to this class and list elements to AdUnit.
         */
        @NotNull
        public final JsonMapper<AdUnitsConfig> newParser() {
            return new JsonMapper().register(
                new JsonField("adUnits", AdUnitsConfig.class),
                new CollectionType(new ListFactory(), AdUnit.class)
            );
        }
    }
    public AdUnitsConfig() {
        super(ConfigType.AD_UNITS);
    }

    @KeepFieldsAndConstructors
    public static final class GetBid {
        @Nullable
        public Integer timeoutMs = 15000;

        @NotNull
        public final String getUrl() {
            return "https://bid.wrap.example/bid";
        }
    }

    @NotNull
    public static final ConfigParser parser = new ConfigParser();

    /**
     * May be set to null, in which case isValid returns false.
     */
    @Nullable
    public GetBid fetchTimeout = new GetBid();

    @NotNull
    public final String getType() {
        return ConfigType.AD_UNITS.getKey();
    }

    @Override
    public final boolean isValid() {
        if (!super.isValid()) {
            return false;
        }

        // Copied to a local so the null check and the reads below use one reference.
        GetBid fetchTimeout = this.fetchTimeout;
        if (fetchTimeout != null) {
            Integer timeoutMs;
            // Valid only with a non-empty URL and a timeout that is set and not negative.
            if (fetchTimeout.getUrl().length() != 0 && (timeoutMs = fetchTimeout.timeoutMs) != null) {
                // A timeout of 0 passes and -1 fails.
                return timeoutMs.intValue() >= 0;
            }
        }
        return false;
    }

    @Nullable
    public final JSONObject toJson() {
        return parser.newParser().toJson(this);
    }
}
