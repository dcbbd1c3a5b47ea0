package ai.bellalin.core

/**
 * ListFieldSpec under its older name.
 */
class CollectionType(factory: ValueFactory<out List<*>>, elementClass: Class<*>) : ListFieldSpec(factory, elementClass)
