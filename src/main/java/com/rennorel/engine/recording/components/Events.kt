/*
 * Declares the parameter that lists which public events to record. The object delegates to one
 * EventsParameter with an empty default list and CustomEventsSerializer in place of
 * GenericParameterSerializer.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object Events : Parameter<List<PublicEventSpec<out PublicEvent>>> by (
    EventsParameter(
        title = "Events",
        description = "Events to record",
        documentation = "Events to record",
        defaultValue = emptyList(),
        category = "Generic",
        constraints = emptyList(),
        type = null,
        visibility = ParameterVisibility.Public,
        annotations = emptyList(),
        serializer = CustomEventsSerializer,
        _id = null,
    )
)
