/*
 * Turns a SensorType into an engine component that produces that type's event. Each configured
 * instance yields one pipeline which, once started, subscribes to the sensor and republishes every
 * reading on the type dispatcher. The config supplies the sampling period, derived from the rate
 * parameter, and each subclass supplies the scope. stop undoes start in reverse order, first
 * unsubscribing the listener and then stopping the sensor.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.publishRuntimeType
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.sensors.Sensor
import com.rennorel.engine.sensors.SensorData
import com.rennorel.engine.sensors.SensorListener
import com.rennorel.engine.sensors.SensorManager
import com.rennorel.engine.sensors.SensorType
import com.rennorel.engine.sensors.getDefault

/**
 * Abstract class for all sensor sources. 
 */
sealed class SensorComponent(val sensorType: SensorType<*>) : Component<SensorComponentConfig>() {
    override val category: String = "Core"

    private val sensorManager: SensorManager = SensorManager.getDefault()

    override fun instantiateConfig(): SensorComponentConfig = SensorComponentConfig(scope)

    override fun produces(): ProducedEvents = ProducedEvents(
        listOf(ProducedEventDescriptor(sensorType.eventType))
    )

    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: SensorComponentConfig
    ): List<Pipeline> = listOf(
        sensorDataPublisher(
            sensorManager.getSensor(sensorType) ?: kotlin.error("$sensorType is not available"),
            sensorType,
            config.samplingPeriod,
            bus
        )
    )

    private fun <T : SensorData> sensorDataPublisher(
        sensor: Sensor<T>,
        sensorType: SensorType<*>,
        samplingPeriod: Double,
        bus: TypeDispatcher
    ): Pipeline =
        object : Pipeline, SensorListener<T> {
            override val name: String = "SensorData Publisher $sensorType"
            override val statistics: Nothing? = null

            override fun sensorDataChanged(sensorData: T) {
                bus.publishRuntimeType(sensorData)
            }

            override fun start() {
                sensor.subscribe(this)
                // Subscribing before starting means the first reading already has a listener.
                sensor.start(samplingPeriod)
            }

            override fun stop() {
                sensor.unsubscribe(this)
                sensor.stop()
            }
        }

    abstract val scope: String
}
