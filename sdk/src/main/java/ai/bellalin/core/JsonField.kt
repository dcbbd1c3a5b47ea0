package ai.bellalin.core

/**
 * FieldSpec under its older name.
 */
class JsonField(name: String, owner: Class<*>) : FieldSpec(name, owner)
