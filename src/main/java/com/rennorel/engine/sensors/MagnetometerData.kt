/*
 * Holds one magnetometer reading as a serializable event, with a timestamp, the three-axis field
 * and a uid that defaults to Event.uid(). EncodeDefault makes sure the uid is always written out.
 * The companion delegates to an anonymous PublicEventSpec.
 */
package com.rennorel.engine.sensors

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Data class that represents a reading from the Magnetometer.
 */
@Serializable
public data class MagnetometerData(
    override val timestamp: Double,
    val magneticField: MagneticField,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : SensorData {

    /** Event spec for the Magnetometer data class. */
    public companion object : PublicEventSpec<MagnetometerData> by object : PublicEventSpec<MagnetometerData> {
        override val documentation: String = "A reading from the magnetometer"
        override val type: KClass<MagnetometerData> = MagnetometerData::class
        /**
         * kType keeps the full reified type next to the erased KClass.
         */
        override val kType: KType = typeOf<MagnetometerData>()
    }
}
