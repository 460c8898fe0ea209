/*
 * Abstract base for detection results that are also Events and ARCameraContexts, holding
 * detections of one type D.
 */
package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.ar.ARCameraContext
import com.rennorel.engine.event.Event

abstract class ObjectDetectionResult<D: IDetection> : Event, ARCameraContext {
    /**
     * Subclasses supply the list, and nothing here constrains its order or emptiness.
     */
    abstract val objects: List<D>
}
