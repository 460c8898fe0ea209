/*
 * Turns a stream of gravity readings into device tilt events. Readings from the bus are handled on
 * a single-thread queue and gathered into a rolling window. Once the window holds sampleSize
 * readings, each new reading produces a DeviceTilt. That tilt is built from how much the gravity
 * direction moved within the window and from the window's average angle to the configured
 * reference vector. A final stage keeps tilts mostly when their movement or angle flag changes,
 * and the tilts it keeps are published back on the bus.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.components.NamedComponentSpec
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.components.parameters.ComponentPreConfiguration
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scan
import com.rennorel.engine.pipeline.scanFilter
import com.rennorel.engine.runtime.parameter.override
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.GravityData

object TiltAnalytics: Component<TiltAnalyticsConfig>() {
    override val category: String = "Core"

    override val title: String = "Tilt Detector"

    override val description: String = "This component constantly tracks the phone tilt."

    override val useCase: String =
        "Typically, you use this component in scenarios which require to understand the current phone tilt (rotation on y axis).\n" +
                "This information can be used to compensate camera to real world projections."

    internal val logger = Logger("TiltAnalytics")

    override fun instantiateConfig() = TiltAnalyticsConfig()

    object Configurations {
        // Pre-configures the gravity component under the receiver's name, overriding its sampling
        // rate to 20.
        fun NamedComponent<SensorComponentConfig>.forTiltAnalytics(): ComponentPreConfiguration<SensorComponentConfig, NamedComponentSpec<SensorComponentConfig>> =
            ComponentPreConfiguration(Gravity.asNamedComponent(name)) {
                override(SamplingRate, 20)
            }
    }

    override fun produces() = ProducedEvents(
        listOf(
            ProducedEventDescriptor(DeviceTilt)
        )
    )

    override fun consumes() = ConsumedEvents(
        listOf(
            ConsumedEventDescriptor(GravityData)
        )
    )

    override fun pipelinesFor(bus: TypeDispatcher, config: TiltAnalyticsConfig): List<Pipeline> = listOf(tiltPipeline(bus, config))

    /**
     * The scan below starts from one all-zero reading, so the first full window holds that zero
     * vector plus sampleSize - 1 real readings; after that, each new reading drops the oldest
     * entry.
     */
    private fun tiltPipeline(bus: TypeDispatcher, config: TiltAnalyticsConfig): Pipeline = from(
        GravityData::class,
        bus,
        DispatchQueue.singleThreadQueue(GravityData::class.qualifiedName ?: GravityData::class.toString()),
        -1,
        false,
    ).scan(listOf(GravityData(0.0, Acceleration(0.0, 0.0, 0.0)))) { (list, data) ->
        logger.info { "Got ${data.acceleration} at ${data.timestamp}" }
        // keep a rolling window of the latest sampleSize readings
        if(list.size < config.sampleSize)
            list + data
        else
            list.subList(1, config.sampleSize) + data
    }.filter { list ->
        list.size == config.sampleSize
    }.map { result ->
        val vectorLastPoints = result.map {
            make_float3(
                it.acceleration.x.toFloat(),
                it.acceleration.y.toFloat(),
                it.acceleration.z.toFloat(),
            )
        }
        // Averages the cross-product length of each consecutive pair of readings; parallel
        // readings give 0, so larger values mean the direction changed more between samples. With
        // sampleSize 1 there are no pairs and average() returns NaN, which never exceeds
        // allowedMovement.
        val meanCrossLength = vectorLastPoints.zip(vectorLastPoints.subList(1, vectorLastPoints.size)) { v1, v2 ->
            val cross = v1.cross(v2)
            cross.length()
        }.average()
        val currentTiltAngle = vectorLastPoints.map {
            // adjustedDeviceVector is already negated, so multiplying by -1 gives back
            // deviceVector / 1000; for example, [0, 1000, 0] compares each reading against (0, 1,
            // 0).
            it.angleTo(config.adjustedDeviceVector * -1f)
        }.average().toFloat()
        // Component-wise mean of the window, used only in the log line below.
        val average = vectorLastPoints.reduce { accumulator, float3 ->
            make_float3(accumulator.x + float3.x, accumulator.y + float3.y, accumulator.z + float3.z)
        }.div(result.size.toFloat())
        logger.info { "Got average $meanCrossLength and angle $currentTiltAngle" }
        logger.info { "Got average tilt $average" }
        // The flags compare the window against the thresholds; the predicate below holds whenever
        // the old tilt has timestamp 0.0, as the seed does, and otherwise only when
        // tooMuchMovement or validAngle differs.
        DeviceTilt(
            timestamp = result.last().timestamp,
            tooMuchMovement = meanCrossLength > config.allowedMovement,
            validAngle = currentTiltAngle < config.allowedAngle,
            angle = currentTiltAngle,
        )
    }.scanFilter(
        DeviceTilt(timestamp = 0.0, tooMuchMovement = true, validAngle = false, angle = 3f),
        { _, oldTilt, newTilt ->
            oldTilt.tooMuchMovement != newTilt.tooMuchMovement
                    || oldTilt.validAngle != newTilt.validAngle
                    || oldTilt.timestamp == 0.0
        },
    ) { (_, current) -> current }
        .publish(bus, DeviceTilt::class)
        .build("Gravity")

}
