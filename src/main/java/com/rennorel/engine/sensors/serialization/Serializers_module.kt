/*
 * Registers the four sensor data classes as polymorphic subclasses under both SensorData and
 * PublicEvent, so values typed as either base type can be encoded and decoded as those concrete
 * classes.
 */
package com.rennorel.engine.sensors.serialization

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.GravityData
import com.rennorel.engine.sensors.GyroscopeData
import com.rennorel.engine.sensors.MagnetometerData
import com.rennorel.engine.sensors.SensorData
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.serializer

public val sensorsSerializersModule: SerializersModule = SerializersModule {
    polymorphic(SensorData::class) { registerSensorData() }
    polymorphic(PublicEvent::class) { registerSensorData() }
}

/**
 * The `in SensorData` bound lets this one subclass list serve the PublicEvent builder too, which
 * compiles only because SensorData is a subtype of PublicEvent.
 */
private fun PolymorphicModuleBuilder<in SensorData>.registerSensorData() {
    subclass(AccelerometerData::class, serializer<AccelerometerData>())
    subclass(GravityData::class, serializer<GravityData>())
    subclass(GyroscopeData::class, serializer<GyroscopeData>())
    subclass(MagnetometerData::class, serializer<MagnetometerData>())
}
