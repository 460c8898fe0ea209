package com.rennorel.engine

import kotlinx.serialization.Serializable

/**
 * The engine's settings, read from the classpath resource `engine.json`.
 */
@Serializable
data class EngineProperties(
    val apiToken: String? = null,
    val logging: LoggingConfig? = null
)
