package ai.bellalin.wrap

import ai.bellalin.core.ConfigRegistry

/**
 * Where the fetchers find the configs: the wrap module's provider.
 */
internal object ConfigComponents {
    /**
     * Typed as ConfigRegistry, so callers see only that interface.
     */
    val configStore: ConfigRegistry = WrapConfigProvider
}
