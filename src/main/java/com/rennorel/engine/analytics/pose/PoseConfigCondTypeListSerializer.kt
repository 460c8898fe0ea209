/*
 * Lets condition pairs be given in JSON as two-element arrays as well as objects, rewriting each
 * array item into an {a, b} object before the standard list serializer decodes it.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

object PoseConfigCondTypeListSerializer :
    JsonTransformingSerializer<List<PoseConfigCondType>>(ListSerializer(PoseConfigCondType.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Non-array input, or an array with no nested arrays, passes through unchanged.
        if (element !is JsonArray || element.none { it is JsonArray }) return element
        // Two-element arrays are turned into {"a": ..., "b": ...} objects
        val transformed = element.map { item ->
            if (item !is JsonArray) return@map item
            // An inner array of any length other than two throws IllegalArgumentException, so [x,
            // y, z] is rejected.
            require(item.size == 2)
            JsonObject(
                mapOf(
                    "a" to item[0],
                    "b" to item[1],
                ),
            )
        }
        return JsonArray(transformed)
    }
}
