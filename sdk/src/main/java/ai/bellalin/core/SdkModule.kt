package ai.bellalin.core

/**
 * ModuleInfo under its 005 name.
 */
open class SdkModule(name: String, version: String) : ModuleInfo(name, version)
