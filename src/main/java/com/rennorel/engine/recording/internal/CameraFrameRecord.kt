/*
 * Serializable record of one camera frame at a timestamp for replay; rotation falls back to ninety
 * degrees when absent.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.device.Rotation
import kotlinx.serialization.Serializable

@Serializable
internal data class CameraFrameRecord(
    override val type: String = "",
    override val timestamp: Double,
    val camera: CameraForReplay,
    val rotation: Rotation = Rotation.Rotate90Degree,
) : Record()
