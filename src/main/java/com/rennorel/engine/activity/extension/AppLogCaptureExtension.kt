/*
 * Swaps the global Logging handler for one that writes to a file in this extension's recording
 * directory during configure, and puts the previous handler back on dispose.
 */
package com.rennorel.engine.activity.extension

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntimeExtension
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.Fulfillments
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.CaptureLogHandler
import com.rennorel.engine.logging.LogHandler
import com.rennorel.engine.logging.Logging

/**
 * Extension that takes any text content send to [Logging] and redirects
 * it towards a recording file.
 */
class AppLogCaptureExtension(
    identifier: String,
    // Defaults to "activity.log"
    val recordingFileName: String
): RecordingRuntimeExtension(identifier) {

    constructor(identifier: String) : this(identifier, "activity.log")

    override val recordingFileNames = listOf(recordingFileName)

    /**
     * Guards dispose, because oldLogHandler is lateinit and reading it before configure has run
     * would throw.
     */
    private var isConfigured = false
    private lateinit var oldLogHandler: LogHandler

    override fun <P : ActivityParameterSet> configure(
        activitySpec: ActivitySpec<P>,
        activity: Activity<P>,
        parameters: P,
        fulfillments: Fulfillments,
        extensions: List<ActivityRuntimeExtension>,
        bus: TypeDispatcher
    ) {
        isConfigured = true

        // With identifier "run 1" and the default name, this ends in
        // "mobap_recording/run_1/activity.log", because spaces in the directory become
        // underscores.
        val logPath = "$recordingDirectory/$recordingFileName"
        // Saved before the swap so that dispose can restore it.
        oldLogHandler = Logging.logHandler
        Logging.logHandler = CaptureLogHandler(logPath)
    }

    override fun dispose() {
        if(isConfigured)
            Logging.logHandler = oldLogHandler
    }

}
