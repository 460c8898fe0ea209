/*
 * Defines the video file name parameter as a singleton that forwards every Parameter<String>
 * member to a VideoFileNameParameter, whose default value is component_video_recording and which
 * has no constraints.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter

object VideoFileName : Parameter<String> by
        VideoFileNameParameter(
                defaultValue = "component_video_recording",
                title = "VideoFileName",
                description = "Component video recording is generated with this name",
                documentation = "Component video recording is generated with this name",
                constraints = emptyList(),
                serializer = GenericParameterSerializer
        )
