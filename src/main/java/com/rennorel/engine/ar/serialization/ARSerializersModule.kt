/*
 * Builds kotlinx serializer modules that let values declared only by a base type be encoded and
 * decoded by their concrete class: one registers the AR frame event under PublicEvent, the other
 * the shape classes under Any. A module takes effect only once it is added to a format's
 * serializersModule.
 */
package com.rennorel.engine.ar.serialization

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.math.shape.Band
import com.rennorel.engine.math.shape.CircleArea
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.Mesh
import com.rennorel.engine.math.shape.PlanePolygonArea
import com.rennorel.engine.math.shape.Point
import com.rennorel.engine.math.shape.RectArea
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.math.shape.VerticalPlane
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * AR frames are written as [SerializedARFrame] (through [ARFrameSerializer], its planes through
 * [ARPlaneSerializer]), the public event type that recordings and remote clients read back.
 */
fun getArSerializersModule(): SerializersModule = SerializersModule {
    // Encoding a PublicEvent polymorphically writes SerializedARFrame with its class
    // discriminator, and decoding maps that discriminator back to this class.
    polymorphic(PublicEvent::class) {
        subclass(SerializedARFrame::class)
    }
}

/**
 * The shapes, as values of no declared type: requirement fulfillments (`@Polymorphic Any`) such as a
 * [Point], [CircleArea], [RectArea] or [VerticalPlane] placed in the world.
 */
fun getShapeSerializersModule(): SerializersModule = SerializersModule {
    // Each shape must be listed here to be written as a polymorphic Any; a shape class left out
    // fails to serialize that way.
    polymorphic(Any::class) {
        subclass(Band::class)
        subclass(CircleArea::class)
        subclass(Cuboid::class)
        subclass(Mesh::class)
        subclass(PlanePolygonArea::class)
        subclass(Point::class)
        subclass(RectArea::class)
        subclass(Sphere::class)
        subclass(VerticalPlane::class)
    }
}
