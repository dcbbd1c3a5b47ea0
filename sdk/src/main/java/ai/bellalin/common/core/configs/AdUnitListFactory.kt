/*
 * Supplies a new empty mutable list whenever ad-unit storage is needed.
 */
package ai.bellalin.common.core.configs

import ai.bellalin.core.ValueFactory

internal class AdUnitListFactory : ValueFactory<List<WrapConfig.AdUnit>> {
    override fun create(): List<WrapConfig.AdUnit> {
        return ArrayList()
    }
}
