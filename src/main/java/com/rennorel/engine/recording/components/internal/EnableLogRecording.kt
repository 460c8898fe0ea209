package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Enables the recording of logs
 */
object EnableLogRecording : Parameter<Boolean> by EnableLogRecordingParameter(
  defaultValue = false,
  title = "EnableLogRecording",
  description = "Enables the recording of logs",
  documentation = "Enables the recording of logs",
  constraints = emptyList(),
  type = null,
  category = "Generic",
  visibility = ParameterVisibility.Internal,
  annotations = emptyList(),
  serializer = GenericParameterSerializer,
  _id = null
)
