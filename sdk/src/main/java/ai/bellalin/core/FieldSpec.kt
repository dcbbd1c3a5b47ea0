package ai.bellalin.core

/**
 * Names a field of the owner class that JsonMapper maps by a registered spec.
 */
open class FieldSpec(val name: String, val owner: Class<*>)
