/*
 * Declares a serializable public event that captures a snapshot of object tracklets, an optional
 * best track id, the camera and a timestamp. Each instance gets a fresh uid from Event.uid()
 * unless one is passed in. The companion exposes the event's spec by delegating to an anonymous
 * object.
 */
package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Published event carrying the current object tracks and the camera they were seen with
@Serializable
public data class ObjectTracklets(
    public override val timestamp: Double,
    val objectTracklets: List<ObjectTracklet>,
    val bestTrackId: Long?,
    val camera: Camera,
    override val uid: Long = Event.uid()
) : PublicEvent {
    /**
     * Because of this delegation, the companion (referenced as ObjectTracklets) can be passed
     * wherever a PublicEventSpec is expected.
     */
    public companion object : PublicEventSpec<ObjectTracklets> by object : PublicEventSpec<ObjectTracklets> {
        override val documentation: String =
            "Tracks is the class used to publish the current tracks and the related meta-data like the camera"
        override val type: KClass<ObjectTracklets> = ObjectTracklets::class
        override val kType: KType = typeOf<ObjectTracklets>()
    }
}
