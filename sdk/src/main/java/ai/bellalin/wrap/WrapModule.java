/*
 * Defines an SdkModule named "wrap" and exposes a shared instance through INSTANCE.
 */
package ai.bellalin.wrap;

import ai.bellalin.core.SdkModule;

import org.jetbrains.annotations.NotNull;

public final class WrapModule extends SdkModule {

    @NotNull
    public static final WrapModule INSTANCE = new WrapModule();

    /**
     * The constructor is public, so code can create instances beyond INSTANCE.
     */
    public WrapModule() {
        super("wrap", "w-a-2.0.3");
    }
}
