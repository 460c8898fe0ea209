/*
 * Serializable public event holding one frame's 3D detections, their timestamp, source camera and
 * a uid; its companion serves as the event's PublicEventSpec with documentation text, runtime
 * class and type.
 */
package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class ObjectDetectionResult3D(
    override val timestamp: Double,
    override val objects: List<Detection3D>,
    override val camera: Camera,
    override val uid: Long = Event.uid(),
) : ObjectDetectionResult<Detection3D>(), PublicEvent {
    companion object : PublicEventSpec<ObjectDetectionResult3D> by object : PublicEventSpec<ObjectDetectionResult3D> {
        override val documentation: String = "Object containing detected object locations and metadata"
        override val type: KClass<ObjectDetectionResult3D> = ObjectDetectionResult3D::class
        override val kType: KType = typeOf<ObjectDetectionResult3D>()
    }
}
