/*
 * Registers the camera frame event as a PublicEvent subclass, so a format built with this module
 * can encode it polymorphically and decode it back by its class.
 */
package com.rennorel.engine.camera.serialization

import com.rennorel.engine.event.PublicEvent
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * Camera frames are written as [SerializedCameraFrame] (through [CameraFrameSerializer]), the
 * public event type that recordings and remote clients read back.
 */
fun getCameraSerializersModule(): SerializersModule = SerializersModule {
    polymorphic(PublicEvent::class) {
        subclass(SerializedCameraFrame::class)
    }
}
