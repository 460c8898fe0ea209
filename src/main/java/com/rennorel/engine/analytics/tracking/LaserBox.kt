/*
 * Serializable wrapper around a single float list; an absent box decodes as empty.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserBox(val box: List<Float> = emptyList())
