/*
 * Defines the message-format parameter, limited to JSON or PROTOBUF with PROTOBUF as default; per
 * its documentation, PROTOBUF makes the client process only binary frames and JSON only text
 * frames.
 */
package com.rennorel.engine.web.websocket.internal

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.enumeratedParameter

/**
 * The object hands every Parameter member to one enumeratedParameter instance built when the
 * object initializes, so allowedValues limits which values the parameter admits.
 */
@InternalCoachAPI
public object WebSocketMessageFormat : Parameter<EventRecordingFormat> by enumeratedParameter<EventRecordingFormat>(
    defaultValue = EventRecordingFormat.PROTOBUF,
    allowedValues = setOf(
        EventRecordingFormat.JSON,
        EventRecordingFormat.PROTOBUF
    ),
    title = "Message Format",
    description = "Which format to use when sending and receiving messages.",
    documentation = """
            Choosing ProtoBuf format will result in the client to only processing binary web socket messages, Json format in contrast will result in the client only processing text web socket messages.
    """.trimIndent(),
    category = "Developer"
)
