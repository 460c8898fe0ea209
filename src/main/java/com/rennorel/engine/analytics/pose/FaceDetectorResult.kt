package com.rennorel.engine.analytics.pose

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float4
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/** Public [Event] carrying detected face locations in 2D image coordinates. */
@Serializable
public data class FaceDetectorResult(
    val faces: List<FaceDetection2D>,
    val camera: Camera,
    val rotation: Rotation,
    val regionsOfInterest: List<Float4>,
    override val timestamp: Double,
    // Always written, even when it holds the generated default.
    @EncodeDefault override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * The companion delegates to a spec instance, so the type name itself can be passed wherever a
     * PublicEventSpec<FaceDetectorResult> is expected, carrying this documentation text.
     */
    public companion object : PublicEventSpec<FaceDetectorResult> by FaceDetectorResultSpec(
        "detected face locations in 2d image coordinates"
    )
}
