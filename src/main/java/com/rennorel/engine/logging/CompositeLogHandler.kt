/*
 * Fans each log call out to the handlers in list order, handing the same lazy message lambda to
 * each, so it may be evaluated once per handler; dispose reaches only DisposableLogHandler
 * entries.
 */
package com.rennorel.engine.logging

import com.rennorel.engine.logging.internal.DisposableLogHandler

class CompositeLogHandler(private val logHandlers: List<LogHandler>) :
    DisposableLogHandler(), LogHandler {

    override fun log(name: String, level: LogLevel, msg: () -> String) {
        logHandlers.forEach { it.log(name, level, msg) }
    }

    override fun log(name: String, level: LogLevel, msg: String, exception: Throwable) {
        logHandlers.forEach { it.log(name, level, msg, exception) }
    }

    override fun dispose() {
        logHandlers.forEach { if (it is DisposableLogHandler) it.dispose() }
    }
}
