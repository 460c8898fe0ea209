/*
 * Defines a serializable public event that carries only a timestamp and an id, with its companion
 * object acting as its PublicEventSpec.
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
data class DeviceShakeEvent(
    override val timestamp: Double,
    @EncodeDefault
    override val uid : Long = Event.uid()
): PublicEvent {
    /**
     * Delegating to an anonymous object lets the companion itself be passed wherever a
     * PublicEventSpec is expected.
     */
    companion object: PublicEventSpec<DeviceShakeEvent> by object : PublicEventSpec<DeviceShakeEvent> {
        override val documentation: String = "Indicating shaking of the device"
        override val type: KClass<DeviceShakeEvent> = DeviceShakeEvent::class
        override val kType: KType = typeOf<DeviceShakeEvent>()
    }
}
