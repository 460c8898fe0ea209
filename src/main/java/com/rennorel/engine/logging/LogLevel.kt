/*
 * Severities in ascending declaration order, which NamedLogger compares; OFF ranks highest.
 */
package com.rennorel.engine.logging

import com.rennorel.engine.base.EnumAllValues

enum class LogLevel : EnumAllValues<LogLevel> {
    VERBOSE, DEBUG, INFO, WARN, ERROR, OFF;

    override fun allValues(): List<LogLevel> = LogLevel.values().toList()

    companion object
}
