/*
 * Serializable pose-prediction event holding 2D landmarks with their camera, rotation and
 * timestamp, plus optional contours, regions of interest and per-object selection data. Several
 * per-object lists default from landmarks.numObjects, so they line up index-for-index with the
 * landmark objects unless passed in. The result presents itself as one 2D object container and
 * supplies its event metadata through a companion spec.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.LandmarksSerializer
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.RotatedRect
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
public data class KeyPointPose2dResult(
    @Serializable(with = LandmarksSerializer::class)
    override val landmarks: Landmarks,
    public val contours: List<PersonContour>? = null,
    // By default every object is tracked under its own label
    @EncodeDefault
    public val activeTracks: List<Int> = List(landmarks.numObjects) { index ->
        LandmarkObjectProperty.Label.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * index +
                LandmarkObjectProperty.Label.offset]
        ).toInt()
    },
    override val camera: Camera,
    override val rotation: Rotation,
    override val timestamp: Double,
    @EncodeDefault
    public val regionsOfInterest: List<RotatedRect> = emptyList(),
    @EncodeDefault
    public val relevantPersonSelectionConfidence: List<Float> = List(landmarks.numObjects) { 0.0f },
    @EncodeDefault
    override val relevantObjectIndices: List<Int> = List(landmarks.numObjects) { index -> index },
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent, TimedLandmarksContainer, Has2dObjects<Landmarks> {

    // Each read builds a new one-element list that wraps this result.
    override val objects2D: List<LandmarksContainer2d>
        get() = listOf(LandmarksContainer2d(this))

    // The companion delegates to an anonymous spec, so KeyPointPose2dResult.Companion itself acts
    // as the event's spec.
    public companion object : PublicEventSpec<KeyPointPose2dResult> by object : PublicEventSpec<KeyPointPose2dResult> {
        override val documentation: String =
            "This event is published for every prediction of poses. It may contain detected 2D poses of persons."
        override val type: KClass<KeyPointPose2dResult> = KeyPointPose2dResult::class
        override val kType: KType = typeOf<KeyPointPose2dResult>()
    }

}
