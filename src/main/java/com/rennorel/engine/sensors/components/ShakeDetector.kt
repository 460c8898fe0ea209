/*
 * Turns accelerometer readings from the bus into DeviceShakeEvent publications. pipelinesFor
 * builds one pipeline from the configured threshold. That pipeline runs each AccelerometerData
 * through a ThresholdBasedShakeDetector, turns a positive result into a timestamped event and
 * drops the rest. The events are then published back to the same bus. Configurations supplies an
 * accelerometer preconfiguration to use alongside this component.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.components.Component
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.components.NamedComponentSpec
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.components.parameters.ComponentPreConfiguration
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.internal.TypedPublisherSink
import com.rennorel.engine.pipeline.notNull
import com.rennorel.engine.runtime.parameter.override
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.time.monotonicTimeFraction

/**
 * This component detects phone shaking. It consider the device is shaking or free falling if more than 75% of
 * the received accelerometer measurements taken in the past 0.5s.
 *
 * You typically use this component to detect, when a user is shaking the device.
 */
object ShakeDetector : Component<ShakeDetectorConfig>() {
    override fun instantiateConfig(): ShakeDetectorConfig = ShakeDetectorConfig()

    override val category: String = "Core"
    override val title: String = "Shake Detector"
    override val description: String =
        "This component detects phone shaking. It consider the device is shaking or free falling if more than" +
            " 75% of\nthe received accelerometer measurements taken in the past 0.5s."
    override val useCase: String =
        "You typically use this component to detect, when a user is shaking the device."
    /**
     * Declares DeviceShakeEvent as the only event type this component publishes.
     */
    override fun produces(): ProducedEvents {
        return ProducedEvents(listOf(ProducedEventDescriptor(DeviceShakeEvent)))
    }

    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: ShakeDetectorConfig,
    ): List<Pipeline> {
        return listOf(shakeDetectorPipeline(config.threshold, bus))
    }

    private fun shakeDetectorPipeline(
        accelerationThreshold: Double,
        bus: TypeDispatcher,
    ): Pipeline {
        // The dispatch queue is named after the reading class, falling back to its toString when
        // the qualified name is null.
        val builder = from(
            AccelerometerData::class,
            bus,
            DispatchQueue.singleThreadQueue((AccelerometerData::class.qualifiedName ?: AccelerometerData::class.toString())),
            -1,
            false,
        )
            .threadLocalContext { ThresholdBasedShakeDetector(accelerationThreshold) }
            .map { if (update(it)) DeviceShakeEvent(monotonicTimeFraction()) else null }
        // Filters out the nulls and publishes the remaining events to the bus under the
        // DeviceShakeEvent type.
        builder.current
            .notNull()
            .subscribe(TypedPublisherSink(DeviceShakeEvent::class, bus))
        return builder.build("Shake Detector")
    }

    object Configurations {
        /**
         * Pairs the receiver's name with an Accelerometer component and overrides its SamplingRate
         * to 100.
         */
        fun NamedComponent<SensorComponentConfig>.forShakeDetector(): ComponentPreConfiguration<SensorComponentConfig, NamedComponentSpec<SensorComponentConfig>> {
            return ComponentPreConfiguration(
                Accelerometer.asNamedComponent(name),
            ) {
                override(
                    SamplingRate,
                    100,
                )
            }
        }
    }
}
