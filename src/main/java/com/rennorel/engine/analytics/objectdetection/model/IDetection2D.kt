package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float4

/**
 * Type class for detections with 2D bounding rectangle of unit square (thus Float4) .
 *
 * @property classIdx index of the object's class. custom enums can be defined involving specific detection models.
 * @property score detection score or similarity score. the exact meaning is detection-model specific.
 */
interface IDetection2D : IDetection {
    /**
     * rotated rect in the rotated coordinates
     * [topLeft, bottomRight] linearized as [Xmin, Ymin, Xmax, Ymax]
     */
    val rect: Float4

    /**
     * rect in the unrotated coordinates
     */
    val rectOffset: Float4?

    /**
     * Rotation of source the screen frame
     */
    val rotation: Rotation
}
