package com.rennorel.engine.components

import com.rennorel.engine.event.Event
import com.rennorel.engine.time.monotonicTimeFraction

/**
 * Published on a component's bus when it starts or is reconfigured with [config].
 */
data class ComponentConfigUpdate(
    val config: ComponentConfig,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : Event
