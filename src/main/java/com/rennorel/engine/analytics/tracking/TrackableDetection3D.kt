/*
 * Holds one serializable 3D detection for the tracker and exposes its Float3 position as the
 * generic location array.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.event.Event
import com.rennorel.engine.math.Float3
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class TrackableDetection3D(
     override val timestamp: Double,
     override val confidence: Float,
     override val classIdx: Int,
     override val detectionType: DetectionType = DetectionType.BBOX,
     val position: Float3,
     @EncodeDefault
     override val uid: Long = Event.uid()
) : ITrackableDetection {
     override val location: FloatArray
          get() = position.toArray()
}
