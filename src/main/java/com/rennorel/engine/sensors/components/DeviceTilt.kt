/*
 * Defines a serializable public event that reports the device's angle to gravity, with flags for
 * whether the angle is valid and whether there was too much movement. Its companion serves as the
 * event's PublicEventSpec.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class DeviceTilt(
    override val timestamp: Double,
    val tooMuchMovement: Boolean,
    val validAngle: Boolean,
    val angle: Float,
    @EncodeDefault
    override val uid: Long = Event.uid()
) : PublicEvent {

    companion object : PublicEventSpec<DeviceTilt> by object : PublicEventSpec<DeviceTilt> {
        override val documentation: String = "Information about angle of device in regards to gravity"
        override val type: KClass<DeviceTilt> = DeviceTilt::class
        /**
         * kType holds the full Kotlin type, while type holds only the class.
         */
        override val kType: KType = typeOf<DeviceTilt>()
    }
}
