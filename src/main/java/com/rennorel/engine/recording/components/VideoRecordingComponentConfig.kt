/*
 * Holds the recording parameters and derives the folder, file name and full path that
 * VideoRecordingComponent hands to the recorder.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

public class VideoRecordingComponentConfig : ComponentConfig() {
    public var identifier: String by parameter(VideoRecordingIdentifier)
    public var baseDirectory: String by parameter(VideoBaseDirectory)
    public var videoFileName: String by parameter(VideoFileName)

    /**
     * Spaces anywhere in the joined path become underscores, e.g. base "/sd card" with identifier
     * "run 1" gives "/sd_card/run_1".
     */
    public val recordingDirectory: String
        get() = "$baseDirectory/$identifier".replace(" ", "_")

    public val videoFileNameWithExtension: String
        get() = "$videoFileName.mp4"

    public val fullRecordingPath: String
        get() = "$recordingDirectory/$videoFileNameWithExtension"
}
