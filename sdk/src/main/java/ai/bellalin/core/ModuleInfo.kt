package ai.bellalin.core

/**
 * A module's name and version; its tag is the name.
 */
open class ModuleInfo(private val name: String, private val version: String) {
    fun name(): String = name

    fun version(): String = version

    /**
     * The tag equals the name, so modules with one name share a tag.
     */
    fun tag(): String = name
}
