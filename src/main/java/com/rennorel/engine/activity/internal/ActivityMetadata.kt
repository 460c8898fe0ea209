package com.rennorel.engine.activity.internal

import com.rennorel.engine.AppMode
import kotlinx.serialization.Serializable

/**
 * Represents metadata about the application and its environment.
 *
 * This data class is used to capture essential information about the application
 * context in which activities are performed.
 *
 * @property appName The name of the application.
 * @property version The version of the SDK used.
 * @property createdOn A string representation of when this metadata was created, typically in ISO 8601 format.
 * @property deviceInfo A map containing detailed information about the device on which the application is running.
 * @property appMode The current mode of the application.
 */
@Serializable
data class ActivityMetadata(
        val appName: String,
        val version: String,
        val createdOn: String,
        val deviceInfo: Map<String, String>,
        val appMode: AppMode
)
