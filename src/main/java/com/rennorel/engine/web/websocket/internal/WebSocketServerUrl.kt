/*
 * Defines the server URL string parameter, whose default is only a scheme prefix picked by
 * platform, leaving the host and path for the user to fill in.
 */
package com.rennorel.engine.web.websocket.internal

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.device.Platform
import com.rennorel.engine.device.platform
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.parameter

@InternalCoachAPI
public object WebSocketServerUrl : Parameter<String> by parameter<String>(
        defaultValue = when (platform) {
            Platform.IOS -> "ws://"
            else -> "wss://"
        },
        title = "Server Url",
        description = "Url of the websocket server to connect to",
        documentation = """
            The url of the websocket server to connect to. The server can then receive commands from the client to manage components.
            """.trimIndent(),
        category = "Developer"
)
