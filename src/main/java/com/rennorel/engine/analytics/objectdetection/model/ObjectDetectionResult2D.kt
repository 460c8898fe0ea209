/*
 * Defines a serializable event for 2D object detections, carrying the detections together with the
 * camera, rotation and region of interest they belong to. Its companion supplies the event's
 * public metadata by delegating to an anonymous PublicEventSpec.
 */
package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float4
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Equality and hashing include uid, so two results with identical detections but different uids
 * compare unequal.
 */
@Serializable
public data class ObjectDetectionResult2D(
    override val timestamp: Double,
    override val objects: List<Detection2D>,
    override val camera: Camera,
    val rotation: Rotation,
    val regionOfInterest: Float4,
    // Always written, even when it still holds the generated default
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : ObjectDetectionResult<Detection2D>(), PublicEvent {

    /**
     * Delegation lets callers read documentation, type and kType directly through the class name.
     */
    public companion object :
        PublicEventSpec<ObjectDetectionResult2D> by object : PublicEventSpec<ObjectDetectionResult2D> {
            override val documentation: String = "Event containing detected object locations and metadata"
            override val type: KClass<ObjectDetectionResult2D> = ObjectDetectionResult2D::class
            /**
             * typeOf keeps full type information, which a KClass alone cannot carry for generic
             * types.
             */
            override val kType: KType = typeOf<ObjectDetectionResult2D>()
        }
}
