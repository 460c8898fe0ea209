package com.rennorel.engine.activity.extension

import com.rennorel.engine.activity.ActivityRuntimeExtension
import com.rennorel.engine.io.Directory
import com.rennorel.engine.io.getDirectory

/**
 * [ActivityRuntimeExtension] that has support for storing files to improve diagnostics.
 *
 * Typical [ActivityRuntimeExtension] implementations include (but are not limited to) logging, tracing or recording
 * sensor data without interfering with the progression of the activity.
 */
abstract class RecordingRuntimeExtension(val identifier: String) : ActivityRuntimeExtension {

    companion object {
        /**
         * This is evaluated once, when the companion object is first used.
         */
        val defaultBaseDirectory: String = "${getDirectory(Directory.DATA)}/mobap_recording"
    }

    /**
     * recordingDirectory is recomputed on every read, so set this before configure builds paths.
     * The space replacement covers the base too: "/data/my app" with id "x" gives
     * "/data/my_app/x".
     */
    var baseDirectory: String = defaultBaseDirectory

    /**
     * Base directory path for this extension. This will be "mobap_recording/[identifier]" under [Directory.DATA]
     * with any spaces (" ") replaced with underscores ("_") by default.
     */
    val recordingDirectory: String
        get() = "$baseDirectory/$identifier".replace(" ", "_")

    /**
     * Recording file names that this extension intends to use.
     */
    abstract val recordingFileNames: List<String>

    /**
     * These are no-op hooks, so subclasses override only what they need.
     */
    override fun onAbort() {}

    override fun onFinish() {}

    override fun onStart() {}
}
