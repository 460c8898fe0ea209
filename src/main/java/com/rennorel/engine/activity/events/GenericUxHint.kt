/*
 * Serializable UX hint pairing a free-form type string with string data.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

@Serializable
data class GenericUxHint(val type: String, val data: String) : UxHint()
