/*
 * Describes a detection event with class index, confidence, location and type; sorting orders
 * detections by timestamp.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.event.Event

interface ITrackableDetection : Event, Comparable<ITrackableDetection> {
    val classIdx: Int

    val confidence: Float

    val location: FloatArray

    val detectionType: DetectionType

    override fun compareTo(other: ITrackableDetection): Int = timestamp.compareTo(other.timestamp)
}
