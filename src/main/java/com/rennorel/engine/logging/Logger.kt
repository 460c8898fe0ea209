/*
 * Logging facade: errors and warnings take eager text, lower levels take lambdas; Logger(name)
 * builds a NamedLogger through the invokable companion.
 */
package com.rennorel.engine.logging

interface Logger {

    fun error(e: Throwable, msg: String)

    fun warn(e: Throwable, msg: String)

    fun error(msg: String)

    fun warn(msg: String)

    fun info(msg: () -> String)

    fun debug(msg: () -> String)

    fun verbose(msg: () -> String)

    fun logLevel(): LogLevel {
        return Logging.currentLogLevel
    }

    companion object : (String) -> Logger {
        override fun invoke(name: String): Logger {
            return NamedLogger(name)
        }
    }
}
