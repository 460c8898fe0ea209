package com.rennorel.engine.analytics.pose

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Deserializes [PoseConfigJointType] that may also be given as an array with exactly 2 items, e.g.
 * - `[symmetryType, "someJoint"]`
 */
object PoseConfigJointTypeSerializer :
    JsonTransformingSerializer<PoseConfigJointType>(PoseConfigJointType.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Objects and any other non-array element go to the generated serializer unchanged.
        if (element !is JsonArray) return element
        // Item types aren't checked here; a wrong type fails when the built object is decoded.
        require(element.size == 2)
        return JsonObject(
            mapOf(
                "symmetryType" to element[0],
                "name" to element[1],
            )
        )
    }
}
