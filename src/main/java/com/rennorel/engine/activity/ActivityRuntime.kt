package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.identifier

/**
 * File-level maps keyed by runtime instance; they are shared by every runtime in the process and
 * entries stay until removed.
 */
private val runtimes = mutableMapOf<ActivityRuntime<*>, ActivityRuntime.Companion.RuntimeState>()
private val onReadyCallbacks = mutableMapOf<ActivityRuntime<*>, MutableList<() -> Unit>>()

private val onFinishCallbacks = mutableMapOf<ActivityRuntime<*>, MutableList<() -> Unit>>()
private val onAbortCallbacks = mutableMapOf<ActivityRuntime<*>, MutableList<() -> Unit>>()

// Subscribes to the produced event with the given identifier; null if the activity produces no such event
fun ActivityRuntime<*>.subscribeTo(eventId: String, callback: ((PublicEvent) -> Unit)) = activitySpec
    .producedEvents()
    .firstOrNull { it.identifier == eventId }
    ?.let { subscribeTo(it.type, callback) }
