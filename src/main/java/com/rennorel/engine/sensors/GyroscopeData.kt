package com.rennorel.engine.sensors

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Data item from the [Gyroscope] [SensorType]
 * @property rotationRate The [RotationRate] of the device at this point in time
 */
@Serializable
data class GyroscopeData(
    override val timestamp: Double,
    val rotationRate: RotationRate,
    @EncodeDefault override val uid: Long = Event.uid(),
) : SensorData {
    /**
     * Delegating to an anonymous object makes the companion itself the PublicEventSpec, so
     * Gyroscope can pass GyroscopeData as its spec. typeOf keeps the full KType next to the
     * KClass.
     */
    companion object : PublicEventSpec<GyroscopeData> by object : PublicEventSpec<GyroscopeData> {
        override val documentation: String = "A reading from the gyroscope sensor unit"
        override val type: KClass<GyroscopeData> = GyroscopeData::class
        override val kType: KType = typeOf<GyroscopeData>()
    }
}
