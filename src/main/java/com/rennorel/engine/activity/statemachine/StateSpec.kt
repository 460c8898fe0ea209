/*
 * Bundles one stage's states, initial context and handler lists for events, commands, timed
 * triggers and finish, plus its components, pipelines and exposed events. The lookup methods read
 * those lists: event handlers match by instance check, command handlers by exact class, and after
 * and every handlers by list position.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass

data class StateSpec<SM_CONTEXT, STAGE_CONTEXT>(

    val states: List<Any>,
    val initialContext: STAGE_CONTEXT,
    val initFuns: List<StageUpdateProducer<SM_CONTEXT, STAGE_CONTEXT>>,
    val onEnterFuns: List<(StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>, Any) -> Unit>,

    val onEventFuns: List<StageOnEventFun<*, SM_CONTEXT, STAGE_CONTEXT>>,
    val onCommandFuns: List<StageOnCommandFun<*, SM_CONTEXT, STAGE_CONTEXT>>,
    val onStageAfterFuns: List<StageAfterFun<SM_CONTEXT, STAGE_CONTEXT>>,
    val onStageEveryFuns: List<StageEveryFun<SM_CONTEXT, STAGE_CONTEXT>>,
    val onStageFinishFuns: List<StageOnFinishFun<SM_CONTEXT, STAGE_CONTEXT>>,

    val activeComponentFuns: List<ComponentFun>,
    val activePipelinesFuns: List<PipelineFun>,
    val exposedEvents: List<PublicEventSpec<*>>,
    val index: Int,
) {

    fun relevantEvents(): List<KClass<out Any>> {
        // Several handlers may share an event type, so distinct keeps each type once, in
        // first-seen order.
        return onEventFuns.map { it.eventType }.distinct()
    }

    fun relevantCommands(): List<KClass<out ActivityCommand>> {
        return onCommandFuns.map { it.commandType }.distinct()
    }

    // typed event functions
    fun <O : Any> eventFunsFor(event: O): List<StageOnEventFun<O, *, *>> {
        @Suppress("UNCHECKED_CAST")
        return onEventFuns.filter {
            // isInstance also matches subclasses, so a handler for a supertype is returned for a
            // subtype event.
            it.eventType.isInstance(event)
        } as List<StageOnEventFun<O, *, *>>
    }

    // typed command
    fun <C : ActivityCommand> commandFunsFor(type: KClass<C>): List<StageOnCommandFun<C, *, *>> {
        @Suppress("UNCHECKED_CAST")
        return onCommandFuns.filter {
            // Exact KClass equality means a subclass command does not reach a handler registered
            // for its parent.
            type == it.commandType
        } as List<StageOnCommandFun<C, *, *>>
    }

    // on Stage After
    fun afterFunBy(index: Int): StageAfterFun<SM_CONTEXT, STAGE_CONTEXT> {
        // An index outside onStageAfterFuns throws IndexOutOfBoundsException, as does everyFunBy
        // below.
        return onStageAfterFuns[index]
    }

    // on Stage Every
    fun everyFunBy(index: Int): StageEveryFun<SM_CONTEXT, STAGE_CONTEXT> {
        return onStageEveryFuns[index]
    }

}
