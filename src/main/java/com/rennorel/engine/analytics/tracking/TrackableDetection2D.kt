/*
 * Represents one serializable 2D detection whose rectangle also serves as its generic location.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.math.Float4
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class TrackableDetection2D(
    override val timestamp: Double,
    override val confidence: Float,
    override val classIdx: Int,
    @EncodeDefault
    override val detectionType: DetectionType = DetectionType.BBOX,
    val rect: Float4,
    val rotation: Rotation? = null,
    val rectOffset: Float4? = null,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : ITrackableDetection {
    /**
     * Read from rect on every access rather than stored.
     */
    override val location: FloatArray
        get() = rect.toArray()

}
