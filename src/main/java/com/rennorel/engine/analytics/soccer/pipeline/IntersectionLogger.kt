/*
 * Shared logger object that forwards every level query and message to one Logger tagged
 * "Intersection".
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.logging.LogLevel
import com.rennorel.engine.logging.Logger

internal object IntersectionLogger : Logger {
    /**
     * Created once with the object; every override below calls into it.
     */
    private val delegate = Logger("Intersection")
    override fun logLevel(): LogLevel = delegate.logLevel()
    /**
     * Message lambdas are passed on unevaluated; warn and error take finished strings.
     */
    override fun verbose(msg: () -> String) = delegate.verbose(msg)
    override fun debug(msg: () -> String) = delegate.debug(msg)
    override fun info(msg: () -> String) = delegate.info(msg)
    override fun warn(msg: String) = delegate.warn(msg)
    override fun error(msg: String) = delegate.error(msg)
    override fun warn(e: Throwable, msg: String) = delegate.warn(e, msg)
    override fun error(e: Throwable, msg: String) = delegate.error(e, msg)
}
