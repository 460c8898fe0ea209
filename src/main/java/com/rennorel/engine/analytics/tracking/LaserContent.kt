/*
 * Serializable wrapper holding the list of LaserView entries carried by one LaserFrame.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserContent(
    val views: List<LaserView>
)
