/*
 * Process-wide logging settings: a global level, the active sink, and per-name level overrides
 * that NamedLogger consults.
 */
package com.rennorel.engine.logging

import com.rennorel.engine.lifecycle.Disposable

object Logging {
    @Volatile
    var currentLogLevel: LogLevel = LogLevel.INFO

    var logHandler: LogHandler = LogCatHandler
        set(value) {
            val prev = field
            field = value
            // Replacing the sink disposes the old one when it is Disposable, so a file sink is
            // closed on swap.
            if (prev is Disposable) {
                prev.dispose()
            }
        }

    @Volatile
    private var scopedLogLevels: Map<String, LogLevel> = emptyMap()

    internal fun getScopedLogLevel(name: String): LogLevel {
        return scopedLogLevels[name] ?: currentLogLevel
    }

    fun setScopedLogLevel(name: String, logLevel: LogLevel?) {
        scopedLogLevels = if (logLevel == null) {
            // The map is replaced rather than mutated, so readers of the volatile field always see
            // a whole map.
            scopedLogLevels.minus(name)
        } else {
            scopedLogLevels.plus(name to logLevel)
        }
    }

    fun reset() {
        currentLogLevel = LogLevel.INFO
        logHandler = LogCatHandler
        scopedLogLevels = emptyMap()
    }
}
