package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.activity.MetricSpec
import com.rennorel.engine.activity.createUpdateEvent
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.activity.events.UxHint
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent

/**
 * Mutable and single-use: each invoke call adds to the same event list and keeps earlier
 * transition and timer settings, so create a fresh builder for every update.
 */
@StateMachineDslMarker
open class StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>(
    protected val stateSpec: StateSpec<SM_CONTEXT, *>,
    /** the state we are currently in. */
    val currentState: Any,
    /** The current context of the state machine. This can be reassigned.*/
    var machineContext: SM_CONTEXT,
    /** The current context of the stage. This can be reassigned.*/
    var context: STAGE_CONTEXT,
) {
    /** next input to be processed, null means nothing triggered */
    protected var newInput: Any? = null

    /** new state as a result of the action (null if no new state) */
    protected var newState: Any? = null

    protected var eventList: MutableList<Event> = mutableListOf()
    /**
     * Only ever set to true, via TimedStateUpdateBuilder.cancelTimer; nothing here resets it.
     */
    protected var timerCancelled : Boolean = false

    /**
     * Send events to the front-end or downstream. By default, also translate
     * all [Event] of type [UxEventTransformable] to their [UxEvent] counterpart.
     */
    fun sendEvent(vararg events: PublicEvent, withUxEvents : Boolean = true) {
        // The original events always come first in the list, followed by any UX counterparts.
        this.eventList.addAll(events)
        if (withUxEvents) {
            // Events that are already UxEvent are skipped so they are not converted a second time.
            // For example, sending A (transformable) and B (a UxEvent) yields [A, B,
            // A.asUxEvent()].
            this.eventList.addAll(events.filter { it !is UxEvent }.filterIsInstance<UxEventTransformable>().map { it.asUxEvent() })
        }
    }

    /**
     * Sends an update of the given metric. Note that this may have consequences on downstream
     * state machines.
     */
    fun <T : Any> updateMetric(metric: MetricSpec<T>, valueProducer : ()->T) {
        // The value is computed once, right away, and a metric update never produces a UX
        // counterpart.
        this.sendEvent(metric.createUpdateEvent(valueProducer()), withUxEvents = false)
    }

    /**
     * Send some hint to the UX layer.
     */
    fun sendUxHint(vararg hints: UxHint) {
        this.sendEvent(UxEvent(hints = hints.toList()), withUxEvents = false)
    }

    /**
     * Send some [hints] to the UX layer.
     */
    fun sendUxHint(hints : List<UxHint>) {
        this.sendEvent(UxEvent(hints = hints), withUxEvents = false)
    }


    /**
     * Give a transition to perform.
     *
     * If multiple transitions are fired at the same time, the last one takes precedence
     * over the previous ones.
     */
    fun transitionTo(state: Any, input : Any? = null) {
        // Both fields are overwritten, so a later call with no input clears any input set by an
        // earlier call.
        this.newState = state
        this.newInput = input
    }

    operator fun invoke(init: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit) : StateUpdate<SM_CONTEXT, STAGE_CONTEXT> {
        this.init()
        // The update holds this builder's own event list, not a copy, so events sent afterwards
        // through this builder also appear in it.
        return StateUpdate(
            stateSpec = stateSpec,
            newState = newState,
            eventsToSend = eventList,
            timerCancelled = timerCancelled,
            newMachineContext = machineContext,
            newContext = context,
            nextInput = newInput,
        )
    }

    /**
     * Same as the single-argument form, passing [obj] to [init].
     */
    operator fun <E> invoke(obj: E, init: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(E) -> Unit) : StateUpdate<SM_CONTEXT, STAGE_CONTEXT> {
        this.init(obj)
        return StateUpdate(
            stateSpec = stateSpec,
            newState = newState,
            eventsToSend = eventList,
            timerCancelled = timerCancelled,
            newMachineContext = machineContext,
            newContext = context,
            nextInput = newInput,
        )
    }

}
