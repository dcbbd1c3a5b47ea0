package ai.bellalin.common.utils.json

/**
 * Marks a class that JsonMapper fills by its fields and builds with its no-argument constructor.
 */
@Target(AnnotationTarget.CLASS)
annotation class KeepFieldsAndConstructors
