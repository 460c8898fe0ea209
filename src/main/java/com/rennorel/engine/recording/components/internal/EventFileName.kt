/*
 * Publishes one shared String parameter that names the component event recording file. Every
 * Parameter member is delegated to a single EventFileNameParameter, built once when the object is
 * first used.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object EventFileName: Parameter<String> by EventFileNameParameter(
    defaultValue = "component_event_recording",
    title = "EventFileName",
    description = "Component event recording is generated with this name",
    documentation = "Component event recording is generated with this name",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    id = null,
    annotations = listOf(),
    serializer = GenericParameterSerializer
)
