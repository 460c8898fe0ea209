/*
 * Logger tied to one name: each call checks that name's effective level, the scoped override or
 * else the global one, and only then hands the record to the current Logging.logHandler, so
 * filtered lazy messages are never evaluated.
 */
package com.rennorel.engine.logging

open class NamedLogger(val name: String) : Logger {
    override fun error(e: Throwable, msg: String) {
        checkLogLevel(LogLevel.ERROR) { Logging.logHandler.log(name, LogLevel.ERROR, msg, e) }
    }

    override fun warn(e: Throwable, msg: String) {
        checkLogLevel(LogLevel.WARN) { Logging.logHandler.log(name, LogLevel.WARN, msg, e) }
    }

    override fun error(msg: String) {
        // The string is wrapped in a lambda so it shares the level check and the lazy handler
        // path.
        log({ msg }, LogLevel.ERROR)
    }

    override fun warn(msg: String) {
        log({ msg }, LogLevel.WARN)
    }

    override fun info(msg: () -> String) {
        log(msg, LogLevel.INFO)
    }

    override fun debug(msg: () -> String) {
        log(msg, LogLevel.DEBUG)
    }

    override fun verbose(msg: () -> String) {
        log(msg, LogLevel.VERBOSE)
    }

    override fun logLevel(): LogLevel = Logging.getScopedLogLevel(name)

    private fun log(msg: () -> String, level: LogLevel) {
        checkLogLevel(level) { Logging.logHandler.log(name, level, msg) }
    }

    // Runs the block only if the scoped level is not OFF and does not exceed the requested level.
    private inline fun checkLogLevel(level: LogLevel, block: () -> Unit) {
        Logging.getScopedLogLevel(name).also {
            // Example: a scoped level of INFO lets error and warn pass (INFO <= WARN) but drops
            // debug, since INFO > DEBUG.
            if (it != LogLevel.OFF && it <= level) {
                block()
            }
        }
    }
}
