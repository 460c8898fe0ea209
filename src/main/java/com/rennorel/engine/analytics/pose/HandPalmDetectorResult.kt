/*
 * Carries the hand-palm detections found in one frame, along with the camera, rotation and regions
 * of interest they relate to, as a serializable public event whose companion describes the event
 * type.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float4
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The uid defaults to a fresh Event.uid() value each time a result is built without one.
 */
@Serializable
data class HandPalmDetectorResult(
    val handPalms: List<HandPalmDetection2D>,
    val camera: Camera,
    val rotation: Rotation,
    val regionsOfInterest: List<Float4>,
    val unfilteredDetectionsCount: Int,
    override val timestamp: Double,
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * The companion delegates PublicEventSpec to an anonymous object, so the companion itself can
     * be passed wherever a spec for this event is expected.
     */
    companion object : PublicEventSpec<HandPalmDetectorResult> by object : PublicEventSpec<HandPalmDetectorResult> {
        override val documentation: String = "detected hand-palm locations in 2d image coordinates"
        override val type: KClass<HandPalmDetectorResult> = HandPalmDetectorResult::class
        /**
         * typeOf records the full Kotlin type, which the KClass alone does not carry.
         */
        override val kType: KType = typeOf<HandPalmDetectorResult>()
    }
}
