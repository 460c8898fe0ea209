package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.analytics.tracking.DetectionType

/**
 * Shared base of the 2D and 3D detections; classIdx stays 0 unless an implementation overrides it.
 */
interface IDetection {
    /**
     * detection score or similarity score. the exact meaning is detection-model specific.
     */
    val score: Float

    /**
     * index of the object's class. custom enums can be defined involving specific detection models.
     */
    val classIdx: Int
        get() = 0

    /**
     * which type of detection was performed
     */
    val detectionType: DetectionType
}
