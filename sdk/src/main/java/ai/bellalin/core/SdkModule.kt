package ai.bellalin.core

/**
 * ModuleInfo under its older name.
 */
open class SdkModule(name: String, version: String) : ModuleInfo(name, version)
