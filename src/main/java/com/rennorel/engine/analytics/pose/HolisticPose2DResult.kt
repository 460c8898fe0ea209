/*
 * Packages one frame's pose predictions, with their camera, rotation and timestamp, as a
 * serializable public event. The same list also serves as its 2D objects.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * The opt-in is needed because EncodeDefault is experimental. It makes the defaulted activeTracks
 * (each prediction's label, in list order) and the generated uid get written even when the caller
 * leaves them unset.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class HolisticPose2DResult(
    val poseGroupsInCameraCoordinates: List<HolisticPosePrediction>,
    @EncodeDefault
    val activeTracks: List<Int> = poseGroupsInCameraCoordinates.map { it.label },
    override val camera: Camera,
    val rotation: Rotation,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid()
) : PublicEvent, Has2dObjects<HolisticPosePrediction> {
    override val objects2D: List<HolisticPosePrediction>
        get() = poseGroupsInCameraCoordinates

    // Delegation lets the companion object itself act as the event's spec.
    companion object : PublicEventSpec<HolisticPose2DResult> by
        HolisticPose2DResultSpec("This event is published for merged pose predictions (hand+pose).")
}
