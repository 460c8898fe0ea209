/*
 * Describes a tracked location event whose confidence may be null; sorting orders tracked
 * locations by timestamp.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.event.Event

interface ITrackedLocation : Event, Comparable<ITrackedLocation> {
    val classIdx: Int

    val locConfidence: Float?

    val location: FloatArray

    val detectionType: DetectionType

    override fun compareTo(other: ITrackedLocation): Int = timestamp.compareTo(other.timestamp)
}
