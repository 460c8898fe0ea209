/*
 * Gives serialization code one shared logger tagged "Serialization". Every call, including the log
 * level, is forwarded unchanged to a Logger built once from that tag.
 */
package com.rennorel.engine.recording.serialization

import com.rennorel.engine.logging.LogLevel
import com.rennorel.engine.logging.Logger

internal object SerializationLogger : Logger {

    private val delegate = Logger("Serialization")

    override fun logLevel(): LogLevel = delegate.logLevel()

    /**
     * Message lambdas are passed on without being called, so the delegate decides whether the text
     * is built.
     */
    override fun debug(msg: () -> String) = delegate.debug(msg)
    override fun error(msg: String) = delegate.error(msg)
    override fun error(e: Throwable, msg: String) = delegate.error(e, msg)
    override fun info(msg: () -> String) = delegate.info(msg)
    override fun verbose(msg: () -> String) = delegate.verbose(msg)
    override fun warn(msg: String) = delegate.warn(msg)
    override fun warn(e: Throwable, msg: String) = delegate.warn(e, msg)
}
