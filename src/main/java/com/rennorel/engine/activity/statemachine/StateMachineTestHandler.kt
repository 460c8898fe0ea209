/*
 * Records each Event passed to onEvent in a public mutable list, in call order, with nothing here
 * clearing it.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.event.Event

open class StateMachineTestHandler : StateMachineHandler {

    val events: MutableList<Event> = mutableListOf()

    override fun onEvent(event: Event) {
        events.add(event)
    }

}
