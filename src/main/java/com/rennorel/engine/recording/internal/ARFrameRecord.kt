/*
 * Holds one serializable AR frame for replay: its timestamp, camera, screen rotation defaulting to
 * 90 degrees, detected planes and floor height.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.device.Rotation
import kotlinx.serialization.Serializable

@Serializable
internal data class ARFrameRecord(
    override val type: String = "",
    override val timestamp: Double,
    val camera: CameraForReplay,
    val rotation: Rotation = Rotation.Rotate90Degree,
    val planes: List<RecordedARPlaneData>,
    val floorY: Float
) : Record()
