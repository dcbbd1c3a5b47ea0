package ai.bellalin.core

/**
 * ValueFactory under its older name.
 */
interface InstanceFactory<T> : ValueFactory<T>
