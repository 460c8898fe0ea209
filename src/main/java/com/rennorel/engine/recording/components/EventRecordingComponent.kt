/*
 * Records selected bus events into a file. start stores the bus and config, then builds a codec
 * whose serializers module registers each configured event type polymorphically under PublicEvent,
 * and opens an ActivityRecorder. It then subscribes one callback per configured event, with every
 * callback running on the recorder's queue, publishes activity metadata and blocks until that
 * queue is idle. Camera and AR frames are wrapped in serialized forms before they are recorded.
 * stop unsubscribes every stored subscription id, closes the recorder and resets the global log
 * handler.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.activity.internal.ActivityMetadata
import com.rennorel.engine.activity.internal.prepareActivityMetadata
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.serialization.SerializedARFrame
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.serialization.SerializedCameraFrame
import com.rennorel.engine.components.Component
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.collections.CopyOnWriteMutableMap
import com.rennorel.engine.concurrent.property.lateInitThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.logging.LogCatHandler
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.logging.Logging
import com.rennorel.engine.recording.internal.ActivityRecorder
import com.rennorel.engine.recording.internal.Codec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

/**
 * Records [PublicEvent]s published on the bus to a file.
 */
@ExperimentalCoachAPI
object EventRecordingComponent : Component<EventRecordingComponentConfig>() {
    private val logger = Logger("EventRecordingComponent")

    /**
     * Assigned in start. stop only reads bus and eventRecorder once isEventRecordingStarted is
     * true.
     */
    private var bus by lateInitThreadSafe<TypeDispatcher>()
    internal var config by lateInitThreadSafe<EventRecordingComponentConfig>()
    internal var eventRecorder by lateInitThreadSafe<ActivityRecorder>()

    override fun instantiateConfig(): EventRecordingComponentConfig = EventRecordingComponentConfig()

    override fun start(bus: TypeDispatcher, config: EventRecordingComponentConfig) {
        this.bus = bus
        this.config = config

        startEventRecording(config, config.recordingDirectory)
    }

    override fun stop() {
        logger.info { "Recording component stopped" }

        // Calling stop before start, or calling it twice, skips unsubscribing and closing, so it
        // never touches the uninitialized bus or recorder.
        if (isEventRecordingStarted) {
            // Each map value is the id list from one subscribeEvents call. Flattening the values
            // collects every id so that all of them get unsubscribed.
            val subscriptionIds = busSubscriptions.flatMap { it.value }
            for (busSubscriptionId in subscriptionIds) {
                bus.unsubscribe(busSubscriptionId)
            }

            busSubscriptions.clear()
            // The recorder is closed only after unsubscribing, so the bus dispatches no further
            // callbacks to it.
            eventRecorder.close()
        }

        isEventRecordingStarted = false
        // This runs whether or not recording had started.
        Logging.logHandler = LogCatHandler
    }

    /**
     * Keyed by spec.identifier. A later subscribeEvents call under the same key replaces the
     * stored list.
     */
    private val busSubscriptions = CopyOnWriteMutableMap<String, List<Long>>()

    private var isEventRecordingStarted by threadSafe(false)

    /**
     * Starts event recording into [recordingDirectory] using the settings of [recordingConfig].
     */
    private fun startEventRecording(recordingConfig: EventRecordingComponentConfig, recordingDirectory: String) {

        // This reads the config property rather than recordingConfig. start assigns both to the
        // same object before this call, so that assignment must come first.
        val eventFileNameWithExtension = config.eventFileNameWithExtension

        val eventRecordingFormat = recordingConfig.eventRecordingFormat

        // Register serializers for the configured events, except camera and AR frames
        val serializersModule = SerializersModule {
            include(com.rennorel.engine.recording.serialization.serializersModule)
            // Camera and AR frames are left out because they are recorded as SerializedCameraFrame
            // and SerializedARFrame wrappers, not as the raw frame types.
            for (spec in config.events.filterNot { it.kType == typeOf<CameraFrame>() || it.kType == typeOf<ARFrame>() }) {
                @Suppress("UNCHECKED_CAST")
                polymorphic(
                        PublicEvent::class,
                        (spec as PublicEventSpec<PublicEvent>).type,
                        serializer(spec.kType) as KSerializer<PublicEvent>
                )
            }
        }

        val codec = Codec.buildFor(eventRecordingFormat, serializersModule)

        // The flag is set before the recorder is built, so stop will try to close the recorder
        // even if a later step here fails.
        isEventRecordingStarted = true
        eventRecorder = ActivityRecorder(codec, recordingDirectory, eventFileNameWithExtension)

        this.logger.info { "Event recording started in file: $eventFileNameWithExtension at path: ${config.fullRecordingPath}" }

        // Subscriptions need the recorder to exist already, because each one runs on
        // eventRecorder.queue.
        subscribeEvents(recordingConfig.events)

        // Metadata is published after subscribing, so it gets recorded if ActivityMetadata is
        // among the configured events.
        val metadata = prepareActivityMetadata()
        bus.publish(
                ActivityMetadata::class,
                metadata
        )

        // Wait until all queued events are processed before returning
        eventRecorder.queue.waitUntilIdle()
    }

    /**
     * Subscribe the events defined in our component configuration.
     */
    private fun subscribeEvents(events: List<PublicEventSpec<out PublicEvent>>) {
        // Maps each spec, in list order, to the id returned by bus.subscribe. An empty events list
        // stores an empty list.
        busSubscriptions[spec.identifier] = events.map {
            with(it.type) {
                when (this) {
                    // The branch is chosen by comparing the spec's KClass. ARFrame and CameraFrame
                    // match their own branches, and every other type falls through to else.
                    ARFrame::class -> {
                        bus.subscribe(
                                type = ARFrame::class,
                                callback = { arFrame: ARFrame ->
                                    eventRecorder.recordEvent(SerializedARFrame(arFrame))
                                },
                                on = eventRecorder.queue
                        )
                    }
                    CameraFrame::class -> {
                        bus.subscribe(
                                type = CameraFrame::class,
                                callback = { cameraFrame: CameraFrame ->
                                    eventRecorder.recordEvent(SerializedCameraFrame(cameraFrame))
                                },
                                on = eventRecorder.queue
                        )
                    }
                    else -> {

                        // Other events are recorded as they are, and the codec encodes them
                        // through the polymorphic serializers registered in startEventRecording.
                        bus.subscribe(
                                type = it.type,
                                callback = { event: PublicEvent ->
                                    eventRecorder.recordEvent(event)
                                },
                                on = eventRecorder.queue
                        )

                    }
                }
            }
        }
    }
}
