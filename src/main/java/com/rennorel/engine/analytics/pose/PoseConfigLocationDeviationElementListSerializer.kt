/*
 * Rewrites the JSON for a deviation-element list before the standard list decoding, expanding each
 * array item (joint-type array, then deviation) into nested objects.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Deserializes a list of [PoseConfigLocationDeviationElement] whose items may also be given as an array with
 * exactly 2 items, the joint type as a 2-item array and the deviation, e.g.
 * - `[[symmetryType, "someJoint"], 0.42]`
 */
object PoseConfigLocationDeviationElementListSerializer :
    JsonTransformingSerializer<List<PoseConfigLocationDeviationElement>>(ListSerializer(PoseConfigLocationDeviationElement.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Non-arrays and lists without array items pass through untouched.
        if (element !is JsonArray || element.none { it is JsonArray }) return element
        val newArray = element.map { singleElem ->
            if (singleElem is JsonArray) {
                // Each array item must have exactly 2 entries; otherwise IllegalArgumentException
                // stops decoding.
                require(singleElem.size == 2)
                val jointType = singleElem[0]
                val deviation = singleElem[1]
                // Order matters: the joint type comes first and the deviation second. The joint's
                // inner entries are not type-checked here.
                require(jointType is JsonArray && deviation is JsonPrimitive)
                require(jointType.size == 2)
                // [[s, "someJoint"], 0.42] becomes {"jointType": {"symmetryType": s, "name":
                // "someJoint"}, "deviation": 0.42}.
                JsonObject(
                    mapOf(
                        "jointType" to JsonObject(
                            mapOf(
                                "symmetryType" to jointType[0],
                                "name" to jointType[1],
                            )
                        ),
                        "deviation" to deviation,
                    )
                )
            } else {
                // Object items stay as they are. Their jointType may still be an array, which
                // PoseConfigJointTypeSerializer converts during element decoding.
                singleElem
            }
        }
        return JsonArray(newArray)
    }
}
