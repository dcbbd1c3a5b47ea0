package ai.bellalin.core

/**
 * ValueFactory under its 001 name.
 */
interface InstanceFactory<T> : ValueFactory<T>
