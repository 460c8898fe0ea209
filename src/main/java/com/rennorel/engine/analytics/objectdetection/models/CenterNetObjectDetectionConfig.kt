/*
 * Serializable CenterNet detection settings that name the class labels to ignore, with a one-entry
 * list by default.
 */
package com.rennorel.engine.analytics.objectdetection.models

import kotlinx.serialization.Serializable

@Serializable
data class CenterNetObjectDetectionConfig(
    val ignoredClasses: List<String> = listOf("???")
)
