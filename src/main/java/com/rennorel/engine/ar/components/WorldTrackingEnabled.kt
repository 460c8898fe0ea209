/*
 * Exposes one shared Boolean parameter for toggling world tracking, defaulting to off, by
 * delegating every Parameter member to a single WorldTrackingEnabledParameter instance.
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type as null makes the delegate fall back to the plain Boolean type.
 */
object WorldTrackingEnabled : Parameter<Boolean> by WorldTrackingEnabledParameter(
  defaultValue = false,
  title = "World tracking enabled",
  description = "Toggle world tracking on and off",
  documentation = "Toggle world tracking on and off",
  constraints = emptyList(),
  type = null,
  category = "Generic",
  visibility = ParameterVisibility.Public,
  annotations = emptyList(),
  serializer = GenericParameterSerializer,
  _id = null
)
