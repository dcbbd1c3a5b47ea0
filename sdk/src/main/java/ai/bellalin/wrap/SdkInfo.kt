package ai.bellalin.wrap

import ai.bellalin.core.ModuleInfo

/**
 * ModuleInfo under its older name; the companion reads the wrap module's info under the older
 * names.
 */
open class SdkInfo(name: String, version: String) : ModuleInfo(name, version) {
    companion object {
        fun getSdkName(): String = WrapModuleInfo.sdkInfo.name()

        fun getSdkVersion(): String = WrapModuleInfo.sdkInfo.version()

        /**
         * Gives the module tag, which WrapInitializer joins to the version with a hyphen.
         */
        fun getPrefix(): String = WrapModuleInfo.sdkInfo.tag()
    }
}
