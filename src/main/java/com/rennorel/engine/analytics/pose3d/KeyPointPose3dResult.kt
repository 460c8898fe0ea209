/*
 * Packages a set of 3D pose landmarks with their camera, rotation and timestamp as a serializable
 * public event. Fields left unset are derived from the landmarks when the object is built: a track
 * label read from each pose's header, a pose count and an index list covering every pose. A
 * companion object supplies the event's spec.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.LandmarksSerializer
import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Defaults can read landmarks because it is declared first; with three poses,
 * totalNumberOfDetectedPoses is 3 and relevantObjectIndices is [0, 1, 2]. EncodeDefault writes
 * these values to serialized output even when left at their defaults.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class KeyPointPose3dResult(
    /** Poses - Each pose defines a list of keypoints, with each pointing to some location. */
    @Serializable(with = LandmarksSerializer::class)
    override val landmarks: Landmarks,

    /** Track label ids of the detected poses. */
    @EncodeDefault
    val activeTracks: List<Int> = List(landmarks.numObjects) {
        // Read the label stored in the header of object `it`
        val property = LandmarkObjectProperty.Label
        /**
         * The flat storage index is header offset plus stride times pose number plus the property
         * offset; with offset 0, stride 4, property offset 1 and pose 2 that is 9.
         */
        property.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * it + property.offset]
        ).toInt()
    },

    override val camera: Camera,
    override val rotation: Rotation,
    override val timestamp: Double,
    @EncodeDefault
    val isLocatedOnARPlane: Boolean = false,
    @EncodeDefault
    val totalNumberOfDetectedPoses: Int = landmarks.numObjects,
    @EncodeDefault
    override val relevantObjectIndices: List<Int> = List(landmarks.numObjects) { it },
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent, TimedLandmarksContainer, HasIdentifier {

    // Transient keeps this fixed name out of serialized output, so decoding restores it from the
    // initializer.
    @Transient
    override val id: String = "KeyPointPose3dResult"

    // Exposes the class, its reflected type and a description through the PublicEventSpec
    // contract.
    companion object : PublicEventSpec<KeyPointPose3dResult> {
        override val documentation: String = "3D pose predictions for all detected poses in the scene, each given in multiple coordinate representations"
        override val type: KClass<KeyPointPose3dResult> = KeyPointPose3dResult::class
        override val kType: KType = typeOf<KeyPointPose3dResult>()
    }
}
