// Stand-in for the MoPub SDK's MoPub class (the MoPub SDK is not served here): only the version
// field that the Bellalin MoPub adapters read by reflection.
package com.mopub.common;

public final class MoPub {
    public static final String SDK_VERSION = "0.0.0-stand-in";

    private MoPub() {
    }
}
