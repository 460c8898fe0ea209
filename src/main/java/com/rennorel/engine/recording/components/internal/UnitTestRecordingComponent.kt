/*
 * Records a session by wiring loaded components to output files: event recording subscribes to the
 * bus for each component's produced event types and passes them to an ActivityRecorder, video
 * recording attaches a VideoRecorder to an AR or camera publisher's source, and log capturing
 * swaps the global log handler. Components reported loaded before start are kept in
 * loadedComponents and handled inside start. Components loaded afterwards are subscribed from
 * onComponentLoad, but only while event recording runs. stop removes every bus subscription,
 * closes the recorders, resets both flags and restores the LogCat handler.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.activity.internal.ActivityMetadata
import com.rennorel.engine.activity.internal.prepareActivityMetadata
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.VideoCodec
import com.rennorel.engine.ar.VideoRecorder
import com.rennorel.engine.ar.components.ARPublisher
import com.rennorel.engine.ar.components.ARPublisherConfig
import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.ar.serialization.SerializedARFrame
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.components.CameraPublisher
import com.rennorel.engine.camera.components.CameraPublisherConfig
import com.rennorel.engine.camera.internal.CameraFrameMeta
import com.rennorel.engine.camera.serialization.SerializedCameraFrame
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ComponentRuntimeListener
import com.rennorel.engine.components.ConfiguredComponent
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.collections.CopyOnWriteMutableMap
import com.rennorel.engine.concurrent.collections.CopyOnWriteMutableSet
import com.rennorel.engine.concurrent.property.lateInitThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.logging.CaptureLogHandler
import com.rennorel.engine.logging.LogCatHandler
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.logging.Logging
import com.rennorel.engine.recording.internal.ActivityRecorder
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.runtime.parameter.ParameterSet
import kotlin.reflect.KClass

/**
 *  Records different components present in the app.
 *  The component can record following types of info:
 *  Event recording: All (or filtered) events across components
 *  Video recording: Video of the camera feed
 *  Log recording: App logs are redirected into files that can be obtained later
 *
 *  Also takes a custom module for serialization
 */
@InternalCoachAPI
class UnitTestRecordingComponent :
    Component<UnitTestRecordingComponentConfig>(),
    ComponentRuntimeListener {
    companion object {
        private val logger = Logger("UnitTestRecordingComponent")
    }

    /**
     * Components reported loaded and not yet unloaded; start reads it both to find a video source
     * and to subscribe the components that loaded before recording began.
     */
    private val loadedComponents = CopyOnWriteMutableSet<ConfiguredComponent<*>>()
    /**
     * The lateinit fields are assigned in start or its helpers. eventRecorder exists only after
     * event recording starts, and videoRecorder only once a source was found, so the two flags
     * below guard every use of them.
     */
    private var bus: TypeDispatcher by lateInitThreadSafe()
    private var config: UnitTestRecordingComponentConfig by lateInitThreadSafe()
    private var videoRecorder: VideoRecorder by lateInitThreadSafe()
    private var eventRecorder: ActivityRecorder by lateInitThreadSafe()
    /**
     * Bus subscription ids keyed by component spec identifier, so unloading one component
     * unsubscribes only that component's events.
     */
    private val busSubscriptions = CopyOnWriteMutableMap<String, List<Long>>()
    private var isEventRecordingStarted: Boolean by threadSafe(false)
    private var isVideoRecordingStarted: Boolean by threadSafe(false)

    override fun instantiateConfig() = UnitTestRecordingComponentConfig()

    /**
     * While event recording runs, the new component's parameters are recorded and its events
     * subscribed. The filter here sees only this component's event types, and video is passed as
     * false, so frames from a late component are recorded as full serialized frames.
     */
    override fun onComponentLoad(configuredComponent: ConfiguredComponent<*>) {
        loadedComponents.add(configuredComponent)
        if (isEventRecordingStarted) {
            eventRecorder.recordParametersAsync(
                configuredComponent.config as ParameterSet,
                configuredComponent.spec.identifier,
            )
            val filteredEvents = config.eventListProvider.invoke(
                configuredComponent.spec.produces().producedEventSpecs().map { it.type },
            )
            subscribeEvents(configuredComponent, filteredEvents, false)
        }
    }

    /**
     * Unsubscribing comes first and is a no-op when the component never had subscriptions.
     */
    override fun onComponentUnload(configuredComponent: ConfiguredComponent<*>) {
        unSubscribeEvents(configuredComponent)
        loadedComponents.remove(configuredComponent)
    }

    override fun start(
        bus: TypeDispatcher,
        config: UnitTestRecordingComponentConfig,
    ) {
        this.bus = bus
        this.config = config

        // The space replacement applies to the whole path, including baseDirectory: for example
        // "/data/rec" and identifier "my run" give "/data/rec/my_run".
        val recordingDirectory =
            config
                .baseDirectory
                .plus("/${config.identifier}")
                // remove whitespace so that directory is valid unix directory name
                .replace(" ", "_")

        // Event recording starts before video, and frame handling chooses between metadata and
        // full frames from the config flag, not from whether startVideoRecording later finds a
        // source.
        if (config.enableEventRecording) {
            startEventRecording(config, recordingDirectory)
        }

        if (config.enableVideoRecording) {
            startVideoRecording(recordingDirectory, config.videoFileName)
        }

        if (config.enableLogRecording) {
            startLogCapturing(recordingDirectory, config.logFileName)
        }
    }

    override fun stop() {
        logger.info { "Recording component stopped" }
        // The ids are flattened across all components and the map is cleared, so a later
        // onComponentUnload finds nothing to unsubscribe.
        if (isEventRecordingStarted) {
            busSubscriptions.values.flatten().forEach { bus.unsubscribe(it) }
            busSubscriptions.clear()
            eventRecorder.close()
        }
        if (isVideoRecordingStarted) {
            videoRecorder.stopRecording()
        }
        // Resetting the flags makes a second stop skip closing and stopping again. The log handler
        // is reset even when log capture was never enabled.
        isEventRecordingStarted = false
        isVideoRecordingStarted = false
        Logging.logHandler = LogCatHandler
    }

    private fun startEventRecording(
        recordingConfig: UnitTestRecordingComponentConfig,
        recordingDirectory: String,
    ) {
        // Update filename with extension
        val filename =
            recordingConfig.eventFileName + "." + recordingConfig.eventRecordingFormat.name.lowercase()

        // For eventFileName "events" and a format whose name is JSON, the filename above is
        // "events.json".
        val codec = Codec.buildFor(
            recordingConfig.eventRecordingFormat, recordingConfig.serializersModule
        )

        isEventRecordingStarted = true
        eventRecorder = ActivityRecorder(codec, recordingDirectory, filename)
        logger.info { "Event recording started in file: $filename" }
        // The filter is applied once to the distinct union of every loaded component's event
        // types. Each component then subscribes only to its own types that survive this filter.
        val filteredEvents =
            recordingConfig.eventListProvider.invoke(allAvailableEvents())

        loadedComponents.forEach {
            eventRecorder.recordParametersAsync(it.config as ParameterSet, it.spec.identifier)
            subscribeEvents(it, filteredEvents, recordingConfig.enableVideoRecording)
        }
        // The metadata is published after the subscriptions exist, so a subscription to this type
        // can receive it.
        bus.publish(ActivityMetadata::class, prepareActivityMetadata())
    }

    private fun startVideoRecording(
        recordingDirectory: String,
        fileName: String,
    ) {
        logger.info { "Video recording started in file: $fileName" }
        var sourceFound = false
        // The loop does not stop at the first match, so the last AR or camera publisher met in
        // iteration order becomes the video source, and any earlier recorders are dropped.
        loadedComponents.forEach {
            when (it.spec) {
                is ARPublisher -> {
                    sourceFound = true
                    videoRecorder =
                        VideoRecorder(
                            (it.config as ARPublisherConfig).arSource,
                            codec = VideoCodec.H264,
                        )
                }

                is CameraPublisher -> {
                    sourceFound = true
                    videoRecorder =
                        VideoRecorder(
                            (it.config as CameraPublisherConfig).cameraSource,
                            codec = VideoCodec.H264,
                        )
                }
            }
        }
        // Without a publisher among the already loaded components, no recording starts, and the
        // flag stays false, so stop never touches the unassigned videoRecorder.
        if (!sourceFound) return
        isVideoRecordingStarted = true
        videoRecorder.startRecording(recordingDirectory, "$fileName.mp4")
    }

    private fun startLogCapturing(
        recordingDirectory: String,
        fileName: String,
    ) {
        // Only one handler can be active at a time, so this replaces whatever was registered,
        // writing to "<recordingDirectory>/<fileName>.log".
        logger.warn("Log capturing started. Only one logHandler can be registered at any point in time")
        Logging.logHandler = CaptureLogHandler("$recordingDirectory/$fileName.log")
    }

    private fun subscribeEvents(
        component: ConfiguredComponent<*>,
        filteredEvents: List<KClass<out PublicEvent>>,
        videoRecordingEnabled: Boolean,
    ) {
        // Each kept event type yields exactly one subscription id, and every handler runs on
        // eventRecorder.queue. ARFrame and CameraFrame are recorded either as their metadata types
        // or as serialized wrappers, depending on videoRecordingEnabled.
        val subscriptions =
            component.spec.produces().producedEventSpecs()
                // Keep only the produced events selected by the event list provider
                .map { it.type }.filter { it in filteredEvents }
                .map { event ->
                    // While video is recorded, only the frame metadata is recorded;
                    // otherwise the full frame is serialized.
                    if (event == ARFrame::class) {
                        if (videoRecordingEnabled) {
                            bus.subscribe(ARFrameMeta::class, {
                                eventRecorder.recordEvent(it)
                            }, eventRecorder.queue)
                        } else {
                            bus.subscribe(ARFrame::class, {
                                eventRecorder.recordEvent(SerializedARFrame(it))
                            }, eventRecorder.queue)
                        }
                    } else if (event == CameraFrame::class) {
                        if (videoRecordingEnabled) {
                            bus.subscribe(CameraFrameMeta::class, {
                                eventRecorder.recordEvent(it)
                            }, eventRecorder.queue)
                        } else {
                            bus.subscribe(CameraFrame::class, {
                                eventRecorder.recordEvent(SerializedCameraFrame(it))
                            }, eventRecorder.queue)
                        }
                    } else {
                        bus.subscribe(event, {
                            eventRecorder.recordEvent(it)
                        }, eventRecorder.queue)
                    }
                }
        // The list replaces any earlier one stored under the same identifier.
        busSubscriptions[component.spec.identifier] = subscriptions
    }

    private fun unSubscribeEvents(component: ConfiguredComponent<*>) {
        // An identifier with no stored list does nothing.
        busSubscriptions[component.spec.identifier]?.forEach { subscription ->
            bus.unsubscribe(subscription)
        }
        busSubscriptions.remove(component.spec.identifier)
    }

    /**
     * distinct keeps an event type produced by several components to a single entry before it
     * reaches eventListProvider.
     */
    private fun allAvailableEvents(): List<KClass<out PublicEvent>> {
        return loadedComponents
            .map { it.spec }
            .flatMap { it.produces().producedEventSpecs().map { it.type } }
            .distinct()
    }
}
