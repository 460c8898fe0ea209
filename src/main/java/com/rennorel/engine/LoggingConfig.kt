/*
 * Serializable configuration that holds the logging level as a LogLevel.
 */
package com.rennorel.engine

import com.rennorel.engine.logging.LogLevel
import kotlinx.serialization.Serializable

@Serializable
data class LoggingConfig(
    val level: LogLevel
)
