/*
 * Prints log records to standard output, each prefixed with a local timestamp, a one-letter level
 * tag and the logger name; the exception variant follows that line with the full stack trace.
 */
package com.rennorel.engine.logging

import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ConsoleLogHandler : LogHandler {

    override fun log(name: String, level: LogLevel, msg: () -> String) {
        // A new formatter is built on every call, so no formatter instance is shared between
        // threads.
        println("${SimpleDateFormat("yyyy-MM-dd KK:mm:ss.SSS", Locale.getDefault()).format(Date())} ${level.toLogLevel()}/$name: ${msg()}")
    }

    override fun log(name: String, level: LogLevel, msg: String, exception: Throwable) {
        println("${SimpleDateFormat("yyyy-MM-dd KK:mm:ss.SSS", Locale.getDefault()).format(Date())} ${level.toLogLevel()}/$name: $msg")
        exception.printException()
    }

    private fun Throwable.printException() {
        val sw = StringWriter()
        printStackTrace(PrintWriter(sw))
        println(sw.toString())
    }

    private fun LogLevel.toLogLevel(): String {
        return when (this) {
            LogLevel.ERROR -> "E"
            LogLevel.WARN -> "W"
            LogLevel.INFO -> "I"
            LogLevel.DEBUG -> "D"
            LogLevel.VERBOSE -> "V"
            // OFF has no tag, so such a line reads like "... /Net: text".
            LogLevel.OFF -> ""
        }
    }
}
