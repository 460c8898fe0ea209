package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

/**
 * Removes the instruction that a [DisplayInstruction] put on screen.
 */
@Serializable
class DismissInstruction : UxHint()
