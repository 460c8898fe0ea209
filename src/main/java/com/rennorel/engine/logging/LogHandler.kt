/*
 * Sink contract: an eager message with a throwable, or a lazy message.
 */
package com.rennorel.engine.logging

interface LogHandler {

    fun log(name: String, level: LogLevel, msg: String, exception: Throwable)

    fun log(name: String, level: LogLevel, msg: () -> String)
}
