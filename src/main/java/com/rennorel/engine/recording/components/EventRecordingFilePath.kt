/*
 * Declares the string parameter holding the path of the event recording file that contains
 * CameraFrame data. The object forwards every Parameter member to one StringParameter, which
 * supplies the reflection details.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object EventRecordingFilePath : Parameter<String> by (
    StringParameter(
        title = "Event recording file path",
        description = "Event recording file that contains CameraFrame. This is used to fill the CameraFrame metadata into the decoded video frame",
        documentation = "Event recording file that contains CameraFrame. This is used to fill the CameraFrame metadata into the decoded video frame",
        defaultValue = "",
        category = "Generic",
        constraints = emptyList(),
        type = null,
        visibility = ParameterVisibility.Public,
        annotations = emptyList(),
        serializer = GenericParameterSerializer,
        _id = null,
    )
)
