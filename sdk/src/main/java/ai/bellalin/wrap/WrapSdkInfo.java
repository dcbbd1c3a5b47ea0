/*
 * Supplies one shared SdkInfo instance carrying this SDK's name and version string.
 */
package ai.bellalin.wrap;

import org.jetbrains.annotations.NotNull;

public final class WrapSdkInfo extends SdkInfo {
    @NotNull
    public static final WrapSdkInfo INSTANCE = new WrapSdkInfo();
    public WrapSdkInfo() {
        super("wrap", "w-a-2.0.1");
    }
}
