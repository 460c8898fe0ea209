/*
 * Defines a serializable public event that carries the merged hand, pose and face predictions for
 * one frame, together with the camera, the device rotation and a timestamp. It exposes the same
 * prediction list as its 2D objects, and its companion object gives the event system its class,
 * its type and its documentation text.
 */
package com.rennorel.engine.analytics.pose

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

/**
 * Each construction without a uid takes a fresh Event.uid(), and EncodeDefault makes sure that
 * value is written even though it is a default.
 */
@Serializable
public data class HolisticPose3DResult(
    val poseGroupsInCameraCoordinates: List<HolisticPosePrediction>,
    override val camera: Camera,
    val rotation: Rotation,
    override val timestamp: Double,
    @EncodeDefault override val uid: Long = Event.uid(),
) : PublicEvent, Has2dObjects<HolisticPosePrediction> {

    /**
     * Transient keeps this duplicate reference out of the encoded form, and decoding rebuilds it
     * from poseGroupsInCameraCoordinates.
     */
    @Transient
    override val objects2D: List<HolisticPosePrediction> = poseGroupsInCameraCoordinates

    public companion object : PublicEventSpec<HolisticPose3DResult> {
        override val type: KClass<HolisticPose3DResult> = HolisticPose3DResult::class
        override val kType: KType = typeOf<HolisticPose3DResult>()
        override val documentation: String = """
            This event is published for merged pose predictions (hand+pose+face).
            The body hand and face keypoints inside the event are in 3D and provided in camera coordinates.
            """
    }
}
