package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.io.Directory
import com.rennorel.engine.io.getDirectory
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * String to identify the base recording directory
 */
object BaseDirectory : Parameter<String> by BaseDirectoryParameter(
  defaultValue = getDirectory(Directory.DATA)+"/mobap_recording",
  title = "BaseDirectory",
  description = "String to identify the base recording directory",
  documentation = "String to identify the base recording directory",
  constraints = emptyList(),
  type = null,
  category = "Generic",
  visibility = ParameterVisibility.Public,
  annotations = emptyList(),
  serializer = GenericParameterSerializer,
  _id = null
)
