/*
 * Puts the failing thread's name into the logged message, so an error can be traced to the queue
 * thread that threw it.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.logging.Logger

/**
 * Logs an exception that escapes a queue thread to the queue's [logger].
 */
internal class ThreadUncaughtExceptionHandler(private val logger: Logger) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        logger.error(throwable, "Uncaught exception on thread ${thread.name}")
    }
}
