/*
 * Sealed, serializable base for the hints a UxEvent carries; it declares no members.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

@Serializable
sealed class UxHint()
