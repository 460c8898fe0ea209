/*
 * Serializable gravity reading: a Double timestamp, an Acceleration vector and a uid taken from
 * Event.uid() unless one is given.
 */
package com.rennorel.engine.sensors

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * The uid is encoded even when it holds its default, so decoding restores the same id instead of
 * drawing a new one.
 */
@Serializable
data class GravityData(
    override val timestamp: Double,
    val acceleration: Acceleration,
    @EncodeDefault override val uid: Long = Event.uid()
) : SensorData {
    /**
     * The companion is this type's PublicEventSpec, delegated to an anonymous object.
     */
    companion object : PublicEventSpec<GravityData> by object : PublicEventSpec<GravityData> {
        override val documentation: String = "A reading from the gravity sensor"
        override val type: KClass<GravityData> = GravityData::class
        override val kType: KType = typeOf<GravityData>()
    }
}
