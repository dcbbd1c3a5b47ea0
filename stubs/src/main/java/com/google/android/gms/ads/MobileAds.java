// Stand-in for the GAM SDK's MobileAds (play-services-ads is not served here): only the version
// string that the Bellalin GAM adapters report as their PPM version.
package com.google.android.gms.ads;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * A fixed string here, unlike the real SDK, which reports its own version.
     */
    public static String getVersionString() {
        return "0.0.0-stand-in";
    }
}
