/*
 * Exposes the component event recording file name as a singleton String parameter, defaulting to
 * component_event_recording and delegating every Parameter member to an EventFileNameParameter.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object EventFileName: Parameter<String> by EventFileNameParameter(
	defaultValue = "component_event_recording",
	title = "EventFileName",
	description = "Component event recording is generated with this name",
	documentation = "Component event recording is generated with this name",
	category = "Generic",
	visibility = ParameterVisibility.Public,
	serializer = GenericParameterSerializer
)
