package ai.bellalin.core

/**
 * FieldSpec under its 001 name.
 */
class JsonField(name: String, owner: Class<*>) : FieldSpec(name, owner)
