package ai.bellalin.wrap

import ai.bellalin.core.SdkInitializer

/**
 * Where the fetchers find whether the SDK is initialized: the wrap module's initializer.
 */
internal object SdkComponents {
    /**
     * Typed as SdkInitializer, so callers see only the base-class members.
     */
    val sdkStatus: SdkInitializer = WrapInitializer
}
