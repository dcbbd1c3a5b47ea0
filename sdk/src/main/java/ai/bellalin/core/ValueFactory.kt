package ai.bellalin.core

/**
 * Makes a new value each time it is asked.
 */
interface ValueFactory<T> {
    /**
     * Takes no arguments, so each value depends only on the implementation.
     */
    fun create(): T
}
