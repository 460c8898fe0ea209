/*
 * Carries one frame of 3D skeleton predictions as a public event. It bundles the skeletons, their
 * shared model metadata, the active track ids, and the camera and device rotation they belong to.
 * Each event is stamped with a timestamp and a uid, and @EncodeDefault makes the uid serialize
 * even when it keeps its default.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@ExperimentalCoachAPI
@Serializable
public data class SkeletonPose3dResult(
    public val skeletons: List<@Serializable(with = SkeletonSerializer::class) Skeleton>,
    public val skeletonModelMetadata: SkeletonModelMetadata,
    public val activeTracks: List<Int>,
    public val camera: Camera,
    public val rotation: Rotation,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent {

    /**
     * Skeleton is serialized through MutableSkeleton's generated serializer by an unchecked cast,
     * so decoded skeletons are MutableSkeleton instances.
     */
    @Suppress("UNCHECKED_CAST")
    internal object SkeletonSerializer : KSerializer<Skeleton> by (MutableSkeleton.serializer() as KSerializer<Skeleton>)

    /**
     * The companion is itself the event spec, so the class name can be passed wherever a
     * PublicEventSpec is expected.
     */
    public companion object : PublicEventSpec<SkeletonPose3dResult> by SkeletonPose3dResultSpec(
        "3D Skeleton predictions for detected 2d poses in the scene",
    )
}
