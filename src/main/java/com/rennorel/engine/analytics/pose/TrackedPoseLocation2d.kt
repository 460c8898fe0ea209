/*
 * Serializable record of a tracked 2D keypoint detection: a timestamp, an optional confidence and
 * rotation, and a Float4 rect that also serves as the tracked location. EncodeDefault keeps
 * classIdx, detectionType and uid in serialized output even when they are left at their defaults.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.DetectionType
import com.rennorel.engine.analytics.tracking.ITrackedLocation
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.math.Float4
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Tracked 2D pose location together with its bounding rect.
 */
@Serializable
data class TrackedPoseLocation2d(
    override val timestamp: Double,
    override val locConfidence: Float?,
    @EncodeDefault
    override val classIdx: Int = 2,
    @EncodeDefault
    override val detectionType: DetectionType = DetectionType.KEYPOINT,
    val rect: Float4,
    val rotation: Rotation? = null,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : ITrackedLocation {

    /**
     * Derived from rect on each read rather than stored, so the location always matches the rect.
     */
    override val location: FloatArray
        get() = rect.toArray()
}
