package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.activity.statemachine.TimerMode.DISCARD_ON_TRANSITION
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.pipeline.Pipeline
import kotlin.reflect.KClass

/**
 * Defines a [StateMachine] with an initial context and optionally an initial state and final state.
 *
 * @property machineContext Context of [StateMachine].
 * @property initialState Initial state.
 * @property finalState Final state.
 */
@StateMachineDslMarker
class StateMachineDsl<SM_CONTEXT>(
    var machineContext: SM_CONTEXT?,
    var initialState: Any? = null,
    var finalState: Any? = null
) : StateMachineBuilder<SM_CONTEXT> {

    /**
     * List of functions evaluated at the initialization of the [StateMachineDsl].
     */
    private var initFuns = mutableListOf<MachineInitFunctionEvaluator<out SM_CONTEXT>.() -> Unit>()

    /**
     * List of all state specifications.
     */
    private var stateSpecs = mutableListOf<StateSpec<*, *>>()

    /**
     * List of registered pipelines.
     */
    private val registeredPipelines = mutableListOf<Pipeline>()

    /**
     * Defines a function to be evaluated at the initialisation of the [StateMachineDsl].
     *
     * @param fn Function to be evaluated at initialization.
     */
    fun init(fn: MachineInitFunctionEvaluator<out SM_CONTEXT>.() -> Unit) {
        // Init functions run in registration order. Functions from an included machine follow
        // those registered before the include.
        initFuns.add(fn)
    }

    /**
     * @see register
     */
    fun register(pipelineProvider: () -> Pipeline) = register(pipelineProvider())

    /**
     * Register a [Pipeline] to the [StateMachineDsl] context. The context can be used to activate or deactivate the
     * pipelines in any state of the [StateMachineDsl].
     *
     * @see activatePipelines
     */
    fun register(pipeline: Pipeline): RegisteredPipeline {
        // No duplicate check: registering the same pipeline twice keeps two entries.
        registeredPipelines.add(pipeline)
        return RegisteredPipeline(pipeline)
    }

    /**
     * Defines an [InStateBuilder] that should always be active, regardless of the state of the [StateMachineDsl].
     */
    fun whenInAny(init: InStateBuilder<SM_CONTEXT, Any>.() -> Unit) =
        whenIn(listOf(), Any(), init)

    /**
     * Defines an [InStateBuilder] that should always be active, regardless of the state of the [StateMachineDsl].
     */
    fun <C> whenInAny(initialContext: C, init: InStateBuilder<SM_CONTEXT, C>.() -> Unit) =
        whenIn(listOf(), initialContext, init)

    /**
     * Define an [InStateBuilder] that is active when the [StateMachineDsl] is in the specified state or states.
     */
    fun whenIn(vararg states: Any, init: InStateBuilder<SM_CONTEXT, Any>.() -> Unit) =
        whenIn(states.toList(), Any(), init)

    /**
     * Define an [InStateBuilder] that is active when the [StateMachineDsl] is in the specified state or states.
     */
    fun <C> whenIn(vararg states: Any, context: C, init: InStateBuilder<SM_CONTEXT, C>.() -> Unit) =
        whenIn(states.toList(), context, init)

    /**
     * Define an [InStateBuilder] that is active when the [StateMachineDsl] is in the specified state or states.
     */
    fun <C> whenIn(stateList: List<Any>, context: C, init: InStateBuilder<SM_CONTEXT, C>.() -> Unit) =
        InStateBuilder<SM_CONTEXT, C>(stateList.toList(), context)
            .apply(init)
            .build(stateSpecs.size)
            .also { stateSpecs.add(it) }
            .let { this }

    /**
     * Includes all state specifications from the provided [StateMachineProvider].
     *
     * This method allows for the inclusion of additional state machine configurations within the current [StateMachineDsl].
     *
     * @param provider The [StateMachineProvider] from which the state machine configuration will be included.
     */
    fun include(provider: StateMachineProvider<in SM_CONTEXT>) = include(provider.stateMachine())

    /**
     * Includes the specifications from another state machine to this state machine.
     *
     * This method allows the inclusion of the states, initialization functions, and registered pipelines
     * from another state machine DSL into the current state machine DSL. This is particularly useful for
     * reusing state machine logic across different state machine configurations.
     *
     * @param stateMachine The state machine DSL containing the specifications to be added.
     */
    fun include(stateMachine: StateMachineDsl<in SM_CONTEXT>) {
        // Only init functions, stage specs and pipelines are taken over. The included machine's
        // context, initial state and final state are ignored.
        initFuns.addAll(stateMachine.initFuns)
        // Example: with 3 stages here (0..2), an included machine's stages 0 and 1 become 3 and 4,
        // so indices stay unique.
        val stageOffset = stateSpecs.size
        // Copy the included specs with their indices shifted past the existing ones.
        stateMachine.stateSpecs.map { it.copy(index = stageOffset + it.index) }.forEach { stateSpecs.add(it) }
        registeredPipelines.addAll(stateMachine.registeredPipelines)
    }

    /**
     * Applies the provided initialization function to this [StateMachineDsl].
     */
    operator fun invoke(init: StateMachineDsl<SM_CONTEXT>.() -> Unit) {
        // The block runs at once against this DSL, so dsl { ... } adds to the existing definition
        // rather than replacing it.
        init()
    }

    /**
     * @see [StateMachineBuilder.build]
     */
    override fun build(): StateMachine<SM_CONTEXT> {
        // Both checks throw IllegalStateException at build time, not while the DSL is written.
        // finalState may stay null.
        val machineContext = machineContext ?: error("Snippets without context may not be built!")
        val initialState = initialState ?: error("No initial state provided")
        return StateMachine(machineContext, initFuns, initialState, finalState, stateSpecs, registeredPipelines)
    }

    /**
     * Builder class for defining the behavior of a [StateMachineDsl] in a specific state.
     *
     * @param SM_CONTEXT The context type for the state machine.
     * @param STAGE_CONTEXT The context type for the stage.
     * @property states The list of states for which this stage is valid.
     * @property initialContext The initial context for the stage.
     */
    @StateMachineDslMarker
    class InStateBuilder<SM_CONTEXT, STAGE_CONTEXT>(
        val states: List<Any>,
        val initialContext: STAGE_CONTEXT,
    ) {
        /**
         * All handler lists keep registration order and accept several entries, including several
         * handlers for the same event or command type.
         */
        private var initFuns = mutableListOf<StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit>()
        private var onEnterFuns = mutableListOf<StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(Any?) -> Unit>()
        private val onFinishFuns = mutableListOf<StageOnFinishFun<SM_CONTEXT, STAGE_CONTEXT>>()
        private val onEventFuns = mutableListOf<StageOnEventFun<*, SM_CONTEXT, STAGE_CONTEXT>>()
        private val onCommandFuns = mutableListOf<StageOnCommandFun<*, SM_CONTEXT, STAGE_CONTEXT>>()
        private val afterFuns = mutableListOf<StageAfterFun<SM_CONTEXT, STAGE_CONTEXT>>()
        private val everyFuns = mutableListOf<StageEveryFun<SM_CONTEXT, STAGE_CONTEXT>>()

        private var activePipelineFuns = mutableListOf<PipelineActivationBuilder.() -> Unit>()
        private var activeComponentFuns = mutableListOf<ComponentActivationBuilder.() -> Unit>()

        private var exposedEvents = mutableListOf<PublicEventSpec<*>>()

        /**
         * Adds an initialization function for the stage.
         *
         * @param fn The initialization function.
         * @return This [InStateBuilder] for chaining.
         */
        fun init(fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit) = apply {
            initFuns.add(fn)
        }

        /**
         * Specifies a function to be executed when entering the state.
         *
         * @param fn The function to execute upon entering the state.
         * @return This [InStateBuilder] for chaining.
         */
        fun onEnter(fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(Any?) -> Unit) = apply {
            onEnterFuns.add(fn)
        }

        /**
         * Defines a function to be executed when the state finishes.
         *
         * @param flag The reason for finishing (e.g., `CLEAN`, `ABORT`).
         * @param fn The function to execute on finish.
         * @return This [InStateBuilder] for chaining.
         */
        fun onFinish(
            flag: FinishFlag = FinishFlag.CLEAN,
            fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit
        ) = apply {
            // The finish flag defaults to CLEAN. An ABORT handler must pass the flag explicitly.
            onFinishFuns.add(StageOnFinishFun(flag, fn))
        }

        /**
         * Defines a function to handle activity commands of a specific type.
         *
         * @param fn The function to handle the command.
         * @return This [InStateBuilder] for chaining.
         */
        inline fun <reified C : ActivityCommand> onCommand(
            noinline fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(C) -> Unit
        ) = doOnCommand(C::class, fn)

        /**
         * Defines a function to handle activity commands of a specific type.
         *
         * @param commandType Reference to specific type of command use in routing.
         * @return This [InStateBuilder] for chaining.
         */
        fun <C : ActivityCommand> doOnCommand(
            commandType: KClass<C>,
            fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(C) -> Unit
        ) = apply {
            onCommandFuns.add(StageOnCommandFun(commandType, fn))
        }

        /**
         * Defines a function to handle events of a specific type.
         *
         * @param fn The function to handle the event.
         * @return This [InStateBuilder] for chaining.
         */
        inline fun <reified E : Any> onEvent(
            noinline fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(E) -> Unit
        ) = doOnEvent(E::class, fn)

        /**
         * Defines a function to handle events of a specific type.
         *
         * @param eventType Reference to specific type of event use in routing.
         * @return This [InStateBuilder] for chaining.
         */
        fun <E : Any> doOnEvent(
            eventType: KClass<E>,
            fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(E) -> Unit
        ) = apply {
            onEventFuns.add(StageOnEventFun(eventType, fn))
        }

        /**
         * Specifies pipelines to activate in the state.
         *
         * @param fn The function specifying which pipelines to activate.
         * @return This [InStateBuilder] for chaining.
         */
        fun activatePipelines(fn: PipelineActivationBuilder.() -> Unit) = apply {
            activePipelineFuns.add(fn)
        }

        /**
         * Specifies components to activate in the state.
         *
         * @param fn The function specifying which components to activate.
         * @return This [InStateBuilder] for chaining.
         */
        fun activateComponents(fn: ComponentActivationBuilder.() -> Unit) = apply {
            activeComponentFuns.add(fn)
        }

        /**
         * Defines a function to be executed after a specified delay period.
         *
         * @param milliseconds The number of milliseconds to wait before executing the function.
         * @param mode Specifies whether the delay tracking is reset on state transitions.
         * @param fn The function to execute after the specified delay.
         * @return This [InStateBuilder] for chaining.
         */
        fun after(milliseconds: Int, mode: TimerMode = DISCARD_ON_TRANSITION, fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit) =
            after(milliseconds.toLong(), mode, fn)

        /**
         * Defines a function to be executed after a specified delay period.
         *
         * @param millisecondsLong The number of milliseconds to wait before executing the function.
         * @param mode Specifies whether the delay tracking is reset on state transitions.
         * @param fn The function to execute after the specified delay.
         * @return This [InStateBuilder] for chaining.
         */
        fun after(millisecondsLong: Long, mode: TimerMode = DISCARD_ON_TRANSITION, fn: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit) = apply {
            afterFuns.add(StageAfterFun(millisecondsLong, mode, fn))
        }

        /**
         * Defines a function to be executed at regular time intervals.
         *
         * The function may be executed an optional number of times.
         *
         * @param milliseconds The time interval between invocations in milliseconds.
         * @param maxInvocations The maximum number of invocations, or null for infinite invocations.
         * @param firstInvocationAfter The delay before the first invocation.
         * @param mode Specifies whether the timer is reset on state transitions.
         * @param fn The function to execute at each interval.
         * @return This [InStateBuilder] for chaining.
         */
        fun every(
            milliseconds: Int,
            maxInvocations: Int? = null,
            firstInvocationAfter: Int = milliseconds,
            mode: TimerMode = DISCARD_ON_TRANSITION,
            fn: TimedStateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit
        ) =
            every(milliseconds.toLong(), maxInvocations, firstInvocationAfter.toLong(), mode, fn)

        /**
         * Defines a function to be executed at regular intervals of a specific time duration.
         *
         * This method allows for scheduling a function (`fn`) to execute repeatedly at a given
         * time interval specified by `milliseconds`. You can also configure the maximum number of
         * invocations, the time for the first invocation (`firstInvocationAfter`), and behavior
         * on state transitions (`mode`).
         *
         * @param milliseconds The interval duration in milliseconds.
         * @param maxInvocations The maximum number of times to invoke the function, or null for unlimited.
         * @param firstInvocationAfter The initial delay before the first invocation in milliseconds.
         * @param mode The timer mode specifying whether to always keep the timer or discard it on transitions.
         * @param fn The function to execute at each interval.
         * @return This [InStateBuilder] instance for method chaining.
         */
        fun every(
            milliseconds: Long,
            maxInvocations: Int? = null,
            firstInvocationAfter: Long = milliseconds,
            mode: TimerMode = DISCARD_ON_TRANSITION,
            fn: TimedStateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit

        ) = apply {
            // An empty state list means whenInAny. This is only a warning; the block is still
            // registered with the requested mode.
            if (states.isEmpty() && mode == DISCARD_ON_TRANSITION) {
                logger.warn(
                    " Every function block is detected inside \"whenInAny\" state. Use \"KEEP_ALWAYS\" TimerMode instead of \n                    default \"DISCARD_ON_TRANSITION\" timer mode. As every may be discarded due to state transition "
                )
            }

            everyFuns.add(StageEveryFun(milliseconds, maxInvocations, firstInvocationAfter, mode, fn))
        }

        /**
         * Exposes specified events for the stage.
         *
         * @param events The list of events to expose.
         */
        fun exposeEvents(vararg events: PublicEventSpec<*>) {
            // Events accumulate across calls and duplicates are kept.
            exposedEvents.addAll(events)
        }

        /**
         * Builds the final [StateSpec] for the stage.
         *
         * @param index The index of the stage in the state machine.
         * @return A constructed [StateSpec].
         */
        fun build(index: Int) = StateSpec(
            states,
            initialContext,
            initFuns,
            onEnterFuns,
            onEventFuns,
            onCommandFuns,
            afterFuns,
            everyFuns,
            onFinishFuns,
            activeComponentFuns,
            activePipelineFuns,
            exposedEvents,
            index
        )
    }
}
