/*
 * Picks a concrete deserializer for a JSON model description by reading its modelType string
 * field. Each of the thirteen known names maps to the serializer of the model class it names, and
 * anything else goes to ActionDetectorDefinition. JsonContentPolymorphicSerializer first calls
 * selectDeserializer with the parsed element and then decodes that same element with the chosen
 * serializer. The chosen class therefore still sees the modelType field in its input.
 */
package com.rennorel.engine

import com.rennorel.engine.analytics.action.models.BallActionModel
import com.rennorel.engine.analytics.ball.models.BallModel
import com.rennorel.engine.analytics.ball.models.BallReIdModel
import com.rennorel.engine.analytics.objectdetection.models.ObjectDetectionModel
import com.rennorel.engine.analytics.pose.actions.ActionDetectorDefinition
import com.rennorel.engine.analytics.pose.models.FaceDetectionModel
import com.rennorel.engine.analytics.pose.models.FaceMeshDetectionModel
import com.rennorel.engine.analytics.pose.models.HandPoseModel
import com.rennorel.engine.analytics.pose.models.PalmDetectionModel
import com.rennorel.engine.analytics.pose.models.PersonDetectionModel
import com.rennorel.engine.analytics.pose.models.PoseActionModel
import com.rennorel.engine.analytics.pose.models.PoseActionStateMachineModel
import com.rennorel.engine.analytics.pose.models.PoseModel
import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private object ModelIdentifierSerializer : JsonContentPolymorphicSerializer<Any>(Any::class) {
    /**
     * jsonObject throws when the element is not a JSON object, and jsonPrimitive throws when
     * modelType holds an object or array. A number or boolean yields its text, so {"modelType": 5}
     * reads as "5" and falls to the else branch, as does a missing key through null.
     */
    override fun selectDeserializer(element: JsonElement) = when (
        val modelType = element
            .jsonObject["modelType"]
            ?.jsonPrimitive
            ?.content
    ) {
        "ObjectDetectionModel" -> ObjectDetectionModel.serializer()
        "PalmDetectionModel" -> PalmDetectionModel.serializer()
        "PersonDetectionModel" -> PersonDetectionModel.serializer()
        "PoseModel" -> PoseModel.serializer()
        "PoseActionModel" -> PoseActionModel.serializer()
        "FaceDetectionModel" -> FaceDetectionModel.serializer()
        "FaceMeshDetectionModel" -> FaceMeshDetectionModel.serializer()
        "PoseActionStateMachineModel" -> PoseActionStateMachineModel.serializer()
        "Pose3dModel" -> Pose3dModel.serializer()
        "HandPoseModel" -> HandPoseModel.serializer()
        "BallModel" -> BallModel.serializer()
        "BallReIdModel" -> BallReIdModel.serializer()
        "BallActionModel" -> BallActionModel.serializer()
        // A missing or any other modelType falls back to ActionDetectorDefinition
        null -> ActionDetectorDefinition.Companion.serializer()
        else -> ActionDetectorDefinition.Companion.serializer()
    }
}
