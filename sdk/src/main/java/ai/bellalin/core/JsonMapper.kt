/*
 * read creates the instance through its no-argument constructor, then sets each declared
 * non-static, non-synthetic field whose key is present. List fields need a spec registered with
 * add under "owner class name.field name". write walks the same fields, skipping nulls, writing
 * any list as an array and annotated objects recursively. One mapper instance reads nested objects
 * too, so its list specs apply at every depth.
 */
package ai.bellalin.core

import ai.bellalin.common.utils.json.KeepFieldsAndConstructors
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Maps a JSONObject to a new instance of a class by the fields the class declares, and back:
 * strings, numbers, booleans, nested @KeepFieldsAndConstructors objects, and the list fields
 * registered with add. A key that the JSON lacks leaves the field's default.
 */
class JsonMapper<T> {
    /**
     * Keys are the owner's Class.name, a dot and the field name. For example, field items on class
     * pkg.Holder gives "pkg.Holder.items".
     */
    private val lists = HashMap<String, ListFieldSpec>()

    fun add(field: FieldSpec, list: ListFieldSpec): JsonMapper<T> {
        // Registering the same field again replaces the earlier spec. The method returns this so
        // calls can be chained.
        lists[field.owner.name + "." + field.name] = list
        return this
    }

    fun register(field: FieldSpec, list: ListFieldSpec) = add(field, list)

    /**
     * Null, with a log line, when the JSON does not fit the class.
     */
    fun fromJson(json: JSONObject, type: Class<out T>): T? = try {
        // Any failure here, such as a missing no-argument constructor or a wrongly typed value, is
        // caught and turned into null.
        read(json, type)
    } catch (e: Exception) {
        Logger.log(2, "[Bellalin]", "Can't map JSON to ${type.simpleName}: $e")
        null
    }

    fun deserialize(json: JSONObject, type: Class<out T>) = fromJson(json, type)

    /**
     * A null value gives null.
     */
    fun serialize(value: T): JSONObject? = value?.let { write(it) }

    fun toJson(value: T) = serialize(value)

    private fun <R> read(json: JSONObject, type: Class<R>): R {
        // Setting isAccessible lets private constructors work. A Kotlin class whose constructor
        // parameters all have defaults also has a no-argument constructor on the JVM.
        val instance = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for (field in fieldsOf(type)) {
            // A key the JSON lacks keeps the constructor's value. For example, RootConfig JSON
            // without "disabled" leaves it false.
            if (!json.has(field.name)) continue
            val list = lists[type.name + "." + field.name]
            field.set(instance, when {
                // A JSON null on a primitive field makes Field.set throw, which fromJson turns
                // into null.
                json.isNull(field.name) -> null
                // The lookup uses the class being read, so nested classes need their own entries.
                list != null -> readList(json.getJSONArray(field.name), list)
                else -> readValue(json.get(field.name), field.type)
            })
        }
        return instance
    }

    private fun readList(array: JSONArray, spec: ListFieldSpec): List<*> {
        @Suppress("UNCHECKED_CAST")
        val list = spec.factory.create() as MutableList<Any>
        for (i in 0 until array.length()) list.add(readValue(array.get(i), spec.elementClass))
        return list
    }

    /**
     * javaObjectType maps both int and Integer to Integer, so both forms match. Numbers are
     * converted, not checked: 2.35 read into an Int field becomes 2.
     */
    private fun readValue(value: Any, type: Class<*>): Any = when (type.kotlin.javaObjectType) {
        String::class.java -> value as String
        Int::class.javaObjectType -> (value as Number).toInt()
        Long::class.javaObjectType -> (value as Number).toLong()
        Double::class.javaObjectType -> (value as Number).toDouble()
        Float::class.javaObjectType -> (value as Number).toFloat()
        Boolean::class.javaObjectType -> value as Boolean
        else -> if (type.isAnnotationPresent(KeepFieldsAndConstructors::class.java)) {
            read(value as JSONObject, type)
        } else {
            throw IllegalArgumentException("No mapping for ${type.name}")
        }
    }

    private fun write(value: Any): JSONObject {
        val json = JSONObject()
        for (field in fieldsOf(value.javaClass)) {
            // Null fields are left out, so reading the JSON back keeps the default instead of
            // null.
            val item = field.get(value) ?: continue
            // Any List is written as an array, whether or not a spec is registered. Elements that
            // are not annotated go in as they are.
            json.put(field.name, if (item is List<*>) JSONArray(item.map { writeValue(it) }) else writeValue(item))
        }
        return json
    }

    private fun writeValue(value: Any?): Any? =
        if (value != null && value.javaClass.isAnnotationPresent(KeepFieldsAndConstructors::class.java)) write(value) else value

    /**
     * declaredFields excludes inherited fields, so superclass state is neither read nor written.
     * The static companion field is skipped.
     */
    private fun fieldsOf(type: Class<*>): List<Field> = type.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }
}
