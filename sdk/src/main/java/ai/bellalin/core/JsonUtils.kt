/*
 * Wraps a string map as a JSONObject with the same keys.
 */
package ai.bellalin.core

import org.json.JSONObject

object JsonUtils {
    fun fromMap(map: Map<String, String>): JSONObject = JSONObject(map)
}
