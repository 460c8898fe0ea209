/*
 * Concrete ARFrame holding camera, rotation, timestamp, planes and uid as plain values, serialized
 * through ARFrameSerializer.
 */
package com.rennorel.engine.ar.serialization

import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image

import kotlinx.serialization.Serializable

@Serializable(with = ARFrameSerializer::class)
class SerializedARFrame(
    override val camera: Camera,
    override val rotation: Rotation,
    override val timestamp: Double,
    override val trackablePlanes: Collection<ARPlane>,
    override val uid: Long
) : ARFrame {

    override var image: Image? = null
        private set

    /**
     * Copies those five properties from any frame. Neither constructor sets image, and only this
     * class can assign it, so it stays null here.
     */
    constructor(frame: ARFrame) : this(
        camera = frame.camera,
        rotation = frame.rotation,
        timestamp = frame.timestamp,
        trackablePlanes = frame.trackablePlanes,
        uid = frame.uid
    )
}
