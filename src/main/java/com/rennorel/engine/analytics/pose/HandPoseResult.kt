/*
 * Serializable public event for one frame's hand landmarks, stamped with camera, rotation,
 * timestamp and an optional palm-detector result. Its companion object is the event's spec,
 * supplying documentation and type information. The landmarks and objects2D getters expose the
 * same hands through the container interfaces.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class HandPoseResult(
    val hands: Landmarks,
    override val camera: Camera,
    override val rotation: Rotation,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid(),
    val detections: HandPalmDetectorResult? = null,
) : PublicEvent, TimedLandmarksContainer, HasIdentifier, Has2dObjects<Landmarks> {
    /**
     * Transient keeps this out of serialized output, and every instance gets the same fixed value.
     */
    @Transient
    override val id: String = "HandResult"

    // By default every detected hand is relevant.
    @EncodeDefault
    override val relevantObjectIndices: List<Int> = List(hands.numObjects) { it }

    /**
     * Delegating to an anonymous object lets the companion itself act as this event's spec.
     */
    companion object : PublicEventSpec<HandPoseResult> by object : PublicEventSpec<HandPoseResult> {
        override val documentation: String =
            "Published when a hand detector has been executed."
        override val type: KClass<HandPoseResult> = HandPoseResult::class
        override val kType: KType = typeOf<HandPoseResult>()
    }

    override val landmarks: Landmarks
        get() = hands

    /**
     * Wraps the whole result in one container, so the list has one element even when several hands
     * are present.
     */
    override val objects2D: List<LandmarksContainer2d>
        get() = listOf(LandmarksContainer2d(this))
}
