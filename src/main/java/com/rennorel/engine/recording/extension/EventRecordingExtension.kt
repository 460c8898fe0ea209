/*
 * Wraps a LoggingActivityDelegate as a recording runtime extension. configure builds a fresh
 * delegate from the activity's spec, parameters, fulfillments, sibling extensions, bus and the
 * recording options, and starts recording at once unless auto-start is off. The delegate is the
 * only mutable state. startRecording, onFinish and dispose forward to it, so they do nothing
 * before configure or after finish or dispose has cleared it.
 */
package com.rennorel.engine.recording.extension

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntimeExtension
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.Fulfillments
import com.rennorel.engine.activity.extension.RecordingRuntimeExtension
import com.rennorel.engine.concurrent.TypeDispatcher

/**
 * The single recording file name defaults to options.fileName, the file the event logger writes.
 */
class EventRecordingExtension(
    private val options: EventRecordingOptions,
    private val autoStartRecordingOnActivityInit: Boolean = true,
    recordingFileName: String = options.fileName
) : RecordingRuntimeExtension(options.identifier) {

    /**
     * Gives a one-argument constructor with auto-start on; the file name still comes from the
     * primary constructor's default, options.fileName.
     */
    constructor(options: EventRecordingOptions) : this(options, true)

    /**
     * Set at construction, so it holds exactly one name even before configure runs.
     */
    override val recordingFileNames: List<String> = listOf(recordingFileName)

    /**
     * Null until configure and again after onFinish or dispose; star-projected because each
     * configure call may use a different parameter type.
     */
    private var eventLogger: LoggingActivityDelegate<*>? = null

    override fun <P : ActivityParameterSet> configure(
        activitySpec: ActivitySpec<P>,
        activity: Activity<P>,
        parameters: P,
        fulfillments: Fulfillments,
        extensions: List<ActivityRuntimeExtension>,
        bus: TypeDispatcher
    ) {
        // Each configure call replaces whatever delegate was held before.
        this.eventLogger = LoggingActivityDelegate(
            publicBus = bus,
            activity = activity,
            activitySpec = activitySpec,
            parameters = parameters,
            fulfillments = fulfillments,
            extensions = extensions,
            recordingOptions = options
        )
        // When false, nothing is recorded until startRecording is called explicitly.
        if (autoStartRecordingOnActivityInit) {
            startRecording()
        }
    }

    fun startRecording() {
        eventLogger?.startRecording()
    }

    override fun onFinish() {
        eventLogger?.onFinish()
        // Clearing the reference makes later startRecording, onFinish and dispose calls no-ops
        // until the next configure.
        eventLogger = null
    }

    override fun dispose() {
        eventLogger?.dispose()
        eventLogger = null
    }
}
