/*
 * Rewrites the JSON for a joint-type list before the standard list decoding. Each 2-item array
 * item becomes the object form, and every item is then decoded through
 * PoseConfigJointTypeSerializer.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Deserializes a list of [PoseConfigJointType] whose items may also be given as an array with exactly 2 items, e.g.
 * - `[symmetryType, "someJoint"]`
 */
object PoseConfigJointTypeListSerializer :
    JsonTransformingSerializer<List<PoseConfigJointType>>(ListSerializer(PoseConfigJointTypeSerializer)) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Input that is not an array, or has no array items, is passed on unchanged.
        if (element !is JsonArray || element.none { it is JsonArray }) return element
        val newArray = element.map { singleElem ->
            if (singleElem is JsonArray) {
                // Any other length throws IllegalArgumentException, which aborts decoding of the
                // whole list.
                require(singleElem.size == 2)
                require(singleElem[0] is JsonPrimitive && singleElem[1] is JsonPrimitive)
                // Position maps to field: [s, "someJoint"] becomes {"symmetryType": s, "name":
                // "someJoint"}.
                JsonObject(
                    mapOf(
                        "symmetryType" to singleElem[0],
                        "name" to singleElem[1],
                    )
                )
            } else {
                // Object items are kept as they are, so a list may mix both forms.
                singleElem
            }
        }
        return JsonArray(newArray)
    }
}
