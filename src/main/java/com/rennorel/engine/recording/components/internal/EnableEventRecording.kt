package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Enables the event recording of components registered by component runtime
 */
object EnableEventRecording : Parameter<Boolean> by EnableEventRecordingParameter(
  defaultValue = true,
  title = "EnableEventRecording",
  description = "Enables the event recording of components registered by component runtime",
  documentation = "Enables the event recording of components registered by component runtime",
  constraints = emptyList(),
  type = null,
  category = "Generic",
  visibility = ParameterVisibility.Public,
  annotations = emptyList(),
  serializer = GenericParameterSerializer,
  _id = null
)
