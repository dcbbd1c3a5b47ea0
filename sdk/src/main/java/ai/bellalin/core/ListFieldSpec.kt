package ai.bellalin.core

/**
 * How JsonMapper fills a list field: a fresh list from the factory, holding elements of the
 * element class.
 */
open class ListFieldSpec(val factory: ValueFactory<out List<*>>, val elementClass: Class<*>)
