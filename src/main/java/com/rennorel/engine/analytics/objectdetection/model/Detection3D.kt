package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.analytics.tracking.DetectionType
import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable

/**
 * Type class for detections with a 3D location (thus Float3) .
 *
 * @property location center location of object or face
 * @property score detection score or similarity score. the exact meaning is detection-model specific.
 * @property classIdx index of the object's class. custom enums can be defined involving specific detection models.
 * @property detectionType which type of detection was performed
 */
@Serializable
data class Detection3D(
    val location: Float3,
    override val score: Float,
    override val classIdx: Int = 0,
    override val detectionType: DetectionType = DetectionType.BBOX,
) : IDetection
