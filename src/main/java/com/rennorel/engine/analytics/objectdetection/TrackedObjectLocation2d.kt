/*
 * Records one 2d object detection as a serializable value that serves as both a tracked location
 * and a public event, with the bounding box rect supplying its location.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.analytics.tracking.DetectionType
import com.rennorel.engine.analytics.tracking.ITrackedLocation
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.math.Float4
import kotlinx.serialization.Serializable

/**
 * Equality includes uid, so detections with equal fields but separately generated uids differ;
 * copy() keeps the existing uid unless one is passed.
 */
@Serializable()
data class TrackedObjectLocation2d (
    override val timestamp: Double,
    override val locConfidence: Float?,
    override val classIdx: Int,
    override val detectionType: DetectionType,

    val rect: Float4, //coordinates of the object's bounding box
    val rotation: Rotation? = null,
    val rectOffset: Float4? = null, //the offset values applied to the original rect

    override val uid: Long = Event.uid()

): ITrackedLocation, PublicEvent {
    /**
     * Derived from rect on each access and has no backing field, so it is left out of
     * serialization and data-class equality.
     */
    override val location get() = rect.toArray()
}
