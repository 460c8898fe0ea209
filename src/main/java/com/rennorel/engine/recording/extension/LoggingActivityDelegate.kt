/*
 * Records an activity's run through an ActivityRecorder: its parameters, requirement fulfillments,
 * metadata, chosen public events, frame data and commands. Building the delegate creates the
 * recorder, requests the parameter record, may subscribe to metadata, and records fulfillments.
 * startRecording then adds the event, frame and command subscriptions that recordingOptions
 * selects. dispose (or onFinish) closes the recorder and sets it to null, after which
 * startRecording and recordFulfillment do nothing because every use goes through a null-safe call.
 */
package com.rennorel.engine.recording.extension

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntimeExtension
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.Fulfillment
import com.rennorel.engine.activity.Fulfillments
import com.rennorel.engine.activity.internal.ActivityMetadata
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.ar.serialization.SerializedARFrame
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.internal.CameraFrameMeta
import com.rennorel.engine.camera.requirement.CameraSessionRequirement
import com.rennorel.engine.camera.serialization.SerializedCameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.recording.internal.ActivityRecorder
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.record.ActivityMetadataRecord
import com.rennorel.engine.recording.serialization.serializersModule

/**
 * @suppress
 */
internal class LoggingActivityDelegate<P : ActivityParameterSet>(
    val publicBus: TypeDispatcher,
    val activity: Activity<P>,
    val activitySpec: ActivitySpec<P>,
    val parameters: P,
    val fulfillments: Fulfillments,
    val extensions: List<ActivityRuntimeExtension>,
    val recordingOptions: EventRecordingOptions
) : Disposable {
    private val internalBus: TypeDispatcher = activity.internalBus
    /**
     * The codec is built for the configured format with the spec's serializers module for these
     * parameters. Parameters are requested before any subscription exists, and the metadata
     * subscription runs on the recorder's own queue.
     */
    private var activityRecorder: ActivityRecorder? = ActivityRecorder(
        serializer = Codec.buildFor(recordingOptions.format, activitySpec.serializersModule(parameters)),
        recordingPath = recordingOptions.recordingPath,
        fileName = recordingOptions.fileName
    ).apply {
        recordParametersAsync(parameters, activitySpec.identifier)

        if (recordingOptions.recordMetadata) {
            publicBus.subscribe(ActivityMetadata::class, { event -> writeAsync(ActivityMetadataRecord(event)) }, queue)
        }
    }

    /**
     * Kotlin runs initializers in the order they are written, so activityRecorder is already set
     * here. Moving this block above that property would leave it null and record no fulfillments.
     */
    init {
        if (recordingOptions.recordRequirementFulfillments) {
            for (fulfillment in fulfillments) {
                recordFulfillment(fulfillment)
            }
        }
    }

    fun startRecording() {
        activityRecorder?.apply {
            // distinct gives each event class only one subscription, so no event is written twice
            // when a class is listed more than once.
            val publicEventSubscriptions = recordingOptions.recordPublicEventClasses
                .distinct()
                .map { typedEventClass -> publicBus.subscribe(typedEventClass, this::recordEvent, queue) }

            if (recordingOptions.recordFrameData) {
                // The session counts as augmented reality when no fulfilled requirement has the
                // camera session requirement's type. For example, fulfillments holding a camera
                // session requirement take the camera branch below.
                val isAugmentedRealitySession = !fulfillments.requirements.any { it.type == CameraSessionRequirement().type }
                // When a VideoRecordingExtension is present, the images go to video, so only frame
                // metadata is recorded here.
                val hasVideoRecordingExtension = extensions.any { it is VideoRecordingExtension }

                if (isAugmentedRealitySession) {
                    /**
                     * For Augmented Reality Session...
                     * Record ARFrame w/ background image data when not using video recording extension
                     * Record ARFrameMeta when using video recording extension
                     */
                    if (hasVideoRecordingExtension) {
                        publicBus.subscribe(
                            ARFrameMeta::class,
                            this::recordEvent,
                            queue
                        )
                    } else {
                        // Each frame is wrapped in SerializedARFrame so its background image data
                        // is written with it.
                        publicBus.subscribe(
                            ARFrame::class,
                            { frame -> recordEvent(SerializedARFrame(frame)) },
                            queue
                        )
                    }
                } else {
                    /**
                     * For Camera Session...
                     * Record CameraFrame w/ background image data when not using video recording extension
                     * Record CameraFrameMeta when using the video recording extension
                     */
                    if (hasVideoRecordingExtension) {
                        publicBus.subscribe(
                            CameraFrameMeta::class,
                            this::recordEvent,
                            queue
                        )
                    } else {
                        publicBus.subscribe(
                            CameraFrame::class,
                            { frame -> recordEvent(SerializedCameraFrame(frame)) },
                            queue
                        )
                    }
                }
            }

            // Commands use the internal bus and the activity's queue, not the recorder's queue,
            // with one subscription for each command class the spec lists.
            if (recordingOptions.recordCommands) {
                activitySpec.availableCommands().forEach { commandSpec ->
                    internalBus.subscribe(
                        commandSpec.kotlinClass,
                        { command -> recordCommandAsync(command) },
                        activity.activityQueue
                    )
                }
            }
        }
    }

    /**
     * Setting the field to null after close makes a second dispose do nothing.
     */
    override fun dispose() {
        activityRecorder?.close()
        activityRecorder = null
    }

    fun onFinish() {
        dispose()
    }

    /**
     * A fulfillment whose value is null is skipped. T keeps the requirement and its value the same
     * type.
     */
    private fun <T> recordFulfillment(fulfillment: Fulfillment<T>) {
        fulfillment.value?.let { fulfillmentValue ->
            activityRecorder?.recordRequirementFulfillmentAsync(
                requirement = fulfillment.requirement,
                fulfillment = fulfillmentValue
            )
        }
    }
}
