package ai.bellalin.core

/**
 * ListFieldSpec under its 001 name.
 */
class CollectionType(factory: ValueFactory<out List<*>>, elementClass: Class<*>) : ListFieldSpec(factory, elementClass)
