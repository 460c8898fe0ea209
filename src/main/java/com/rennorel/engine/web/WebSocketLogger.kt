/*
 * Shared WebSocket logger that delegates every Logger member to Logger("websocket").
 */
package com.rennorel.engine.web

import com.rennorel.engine.logging.Logger

internal object WebSocketLogger : Logger by Logger("websocket")
