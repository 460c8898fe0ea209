/*
 * Forwards log records to Android's Log API, mapping each level to the matching priority call; OFF
 * records are dropped.
 */
package com.rennorel.engine.logging

import android.util.Log

object LogCatHandler : LogHandler {

    override fun log(name: String, level: LogLevel, msg: () -> String) {
        when (level) {
            // The message lambda is invoked only inside the matched branch, so an OFF record never
            // builds its text.
            LogLevel.ERROR -> Log.e(name, msg())
            LogLevel.WARN -> Log.w(name, msg())
            LogLevel.INFO -> Log.i(name, msg())
            LogLevel.DEBUG -> Log.d(name, msg())
            LogLevel.VERBOSE -> Log.v(name, msg())
            else -> {}
        }
    }

    override fun log(name: String, level: LogLevel, msg: String, exception: Throwable) {
        when (level) {
            // The throwable is passed through so Log appends its stack trace.
            LogLevel.ERROR -> Log.e(name, msg, exception)
            LogLevel.WARN -> Log.w(name, msg, exception)
            LogLevel.INFO -> Log.i(name, msg, exception)
            LogLevel.DEBUG -> Log.d(name, msg, exception)
            LogLevel.VERBOSE -> Log.v(name, msg, exception)
            else -> {}
        }
    }
}
