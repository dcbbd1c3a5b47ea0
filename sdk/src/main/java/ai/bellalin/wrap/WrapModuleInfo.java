/*
 * Registers the wrap module with ModuleInfo under its name and version string, shared through the
 * static sdkInfo instance.
 */
package ai.bellalin.wrap;

import ai.bellalin.core.ModuleInfo;

import org.jetbrains.annotations.NotNull;

public final class WrapModuleInfo extends ModuleInfo {

    @NotNull
    public static final WrapModuleInfo sdkInfo = new WrapModuleInfo();

    public WrapModuleInfo() {
        super("wrap", "w-a-2.0.2");
    }
}
