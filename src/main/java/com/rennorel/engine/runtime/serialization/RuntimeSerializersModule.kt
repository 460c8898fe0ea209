package com.rennorel.engine.runtime.serialization

import com.rennorel.engine.sensors.serialization.sensorsSerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * The events that the runtime's components read without declaring them: the sensor data.
 */
fun getRuntimeSerializersModule(): SerializersModule = sensorsSerializersModule
