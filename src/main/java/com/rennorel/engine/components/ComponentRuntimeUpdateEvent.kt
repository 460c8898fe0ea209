package com.rennorel.engine.components

import com.rennorel.engine.event.Event
import com.rennorel.engine.time.monotonicTimeFraction

/**
 * This event signals that the runtime's state has changed.
 */
data class ComponentRuntimeUpdateEvent(override val timestamp: Double, override val uid: Long) : Event {
    /**
     * The no-arg form uses the current monotonic time and the value of Event.uid().
     */
    constructor() : this(monotonicTimeFraction(), Event.uid())
}
