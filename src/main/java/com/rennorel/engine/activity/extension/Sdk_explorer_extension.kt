/*
 * Declares the logger, tagged "WebSocketExtension", that the extension classes in this module
 * share.
 */
package com.rennorel.engine.activity.extension

import com.rennorel.engine.logging.Logger

internal val extensionLogger = Logger("WebSocketExtension")
