/*
 * Declares a single callback that receives an Event and returns nothing.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.event.Event

interface StateMachineHandler {
    fun onEvent(event: Event)
}
