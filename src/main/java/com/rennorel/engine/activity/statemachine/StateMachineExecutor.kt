/*
 * Runs a declared state machine. It subscribes to bus events and commands, evaluates each state
 * spec's callbacks through update builders, forwards the events they emit to the handler, and
 * moves between states by publishing TransitionEvents. start subscribes, runs the machine init
 * functions and enters the initial state. Each entry bumps transitionCnt, stops pipelines,
 * schedules timers, runs onEnter, and activates pipelines and components unless onEnter already
 * asked to move on. Timers are OnAfterEvent and OnEveryEvent messages that carry transitionCnt so
 * stale ones can be recognised. While paused, every incoming event and command is queued and later
 * replayed by revive.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.publishRuntimeType
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.MainThreadDispatchQueue
import com.rennorel.engine.event.Event
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.time.monotonicTime
import kotlin.math.ceil
import kotlin.math.max
import kotlin.reflect.KClass

/**
 * Dispatches by the event's runtime class, so subscribers registered for the concrete type receive
 * it.
 */
private fun <O : Any> TypeDispatcher.publish(event: O) = publishRuntimeType(event)
/**
 * Delayed variant; the unchecked cast lets the typed delayed publish accept the runtime class of
 * the event.
 */
private fun <O : Any> TypeDispatcher.publish(event: O, milliseconds: Long) = publish(event::class as KClass<O>, event, milliseconds)

internal class StateMachineExecutor<SM_CONTEXT>(
    val stateMachine: StateMachine<SM_CONTEXT>,
    private val bus: TypeDispatcher,
    val handler: StateMachineHandler,
    val smeQueue: MainThreadDispatchQueue,
    val config: StateMachineExecutorConfiguration = StateMachineExecutorConfiguration()
) : Disposable {

    companion object {
        private const val name = "StateMachineExecutor"

        /**
         * Test factory; by default pipelines are on, components are off and time is mocked.
         */
        fun <SM_CONTEXT> forTesting(
            stateMachine: StateMachine<SM_CONTEXT>,
            bus: TypeDispatcher = TypeDispatcher(),
            handler: StateMachineHandler = StateMachineTestHandler(),
            dispatchQueue: MainThreadDispatchQueue = DispatchQueue.mainThreadQueue("StateMachineExecutor"),
            withPipelines: Boolean = true,
            withComponents: Boolean = false,
            mockTime: Boolean = true
        ): StateMachineExecutor<SM_CONTEXT> =
            StateMachineExecutor(
                stateMachine, bus, handler, dispatchQueue, StateMachineExecutorConfiguration(
                    withPipelines,
                    withComponents,
                    mockTime
                )
            )

        /**
         * Same as forTesting except that components default to enabled.
         */
        fun <SM_CONTEXT> forTestingComponents(
            stateMachine: StateMachine<SM_CONTEXT>,
            bus: TypeDispatcher = TypeDispatcher(),
            handler: StateMachineHandler = StateMachineTestHandler(),
            dispatchQueue: MainThreadDispatchQueue = DispatchQueue.mainThreadQueue("StateMachineExecutor"),
            withPipelines: Boolean = true,
            withComponents: Boolean = true,
            mockTime: Boolean = true
        ): StateMachineExecutor<SM_CONTEXT> =
            StateMachineExecutor(
                stateMachine, bus, handler, dispatchQueue, StateMachineExecutorConfiguration(
                    withPipelines,
                    withComponents,
                    mockTime
                )
            )
    }

    // Stays null until start enters the initial state; the builder helpers dereference it with !!,
    // so evaluating callbacks before start throws.
    var currentState: Any? = null
    // Becomes true only after the onFinish callbacks have run in handleFinalState.
    var finished = false
    // Monotonic time of the latest pause; onAfterEventAfterRevive measures the remaining delay of
    // a pending after-timer against it. revive does not reset it.
    private var pauseRefTime: Long? = null
    var paused = false

    // Incremented on every entry, including re-entry of the same state; timer events record it so
    // handlers can tell whether a transition happened since scheduling.
    private var transitionCnt = 0
    // Holds any event type received while paused, replayed in arrival order by revive.
    private val queuedEvents = mutableListOf<Any>()
    private val queuedCommands = mutableListOf<ActivityCommand>()

    // Replaced after every builder evaluation with the context the builder returns, so each
    // callback sees the previous callback's changes.
    private var machineContext: SM_CONTEXT = stateMachine.context
    private val activePipelines = mutableListOf<Pipeline>()

    // Every component this executor has activated; stopped in clearComponents and dispose, unlike
    // activeComponents, which only tracks what the current state wants.
    private val startedComponents = mutableSetOf<NamedComponent<*>>()
    private val activeComponents = mutableSetOf<NamedComponent<*>>()

    // Membership gates whether an OnEveryEvent still fires and stops a timer from being scheduled
    // twice when its state is re-entered.
    private val activeEveryFuns = mutableSetOf<StageEveryFun<*, *>>()

    // state specs come with their own context
    private var contextMap: MutableMap<StateSpec<*, *>, Any?> = mutableMapOf()

    private var onFinish = mutableListOf<() -> Unit>()
    // A callback registered after the machine has finished runs immediately; otherwise it waits
    // for the final state.
    fun onFinish(callback: () -> Unit) {
        if (finished)
            callback()
        else
            onFinish.add(callback)
    }

    // Subscriptions are made first so that TransitionEvents published by the initial state's
    // onEnter are received.
    fun start() {
        registerEvents()

        // Initialize the machine context.
        stateMachine.initFuns.forEach { initFun ->
            MachineInitFunctionEvaluator(machineContext)
                .invoke(initFun)
        }

        // Goes through enter, so the initial state also throws if it is null.
        enter(stateMachine.initialState)
    }

    // Stops pipelines, disposes every registered pipeline (including those auto-registered in
    // activatePipelines), stops started components, and drops context and queued work.
    override fun dispose() {
        unregisterEvents()
        activePipelines.apply {
            forEach { it.stop() }
            clear()
        }
        stateMachine.registeredPipelines.forEach { it.dispose() }
        startedComponents.forEach { ComponentService.stop(it) }
        contextMap.clear()
        queuedEvents.clear()
        queuedCommands.clear()
    }

    /**
     * Stops the active pipelines and pauses the active components. Events and
     * commands received while paused are queued and handled on [revive].
     */
    fun pause() {
        // Pipelines are stopped but kept in activePipelines so revive can restart the same set.
        paused = true
        pauseRefTime = monotonicTime()
        activePipelines.forEach { it.stop() }
        activeComponents.forEach { ComponentService.pause(it) }
    }

    fun revive() {
        // Only acts on a paused executor, so a second revive does not replay anything twice.
        if (paused.not()) return

        // Cleared before the replay so the handlers below process events instead of queueing them
        // again.
        paused = false
        activePipelines.forEach { it.start() }
        activeComponents.forEach { ComponentService.resume(it) }

        // Now, handle any events that may have been queued.
        queuedEvents.forEach {
            when (it) {
                is TransitionEvent -> {
                    onTransitionEvent(it)
                }
                is OnAfterEvent -> {
                    onAfterEventAfterRevive(it)
                }
                is OnEveryEvent -> {
                    onEveryEventAfterRevive(it)
                }
                else -> {
                    onEvent(it)
                }
            }
        }
        queuedEvents.clear()

        // Commands are replayed after all queued events, even if a command arrived before some of
        // those events.
        queuedCommands.forEach { command ->
            onCommand(command)
        }
        queuedCommands.clear()
    }

    // Runs the current state's onStageFinish callbacks whose flag matches. Their contexts are
    // always updated, but their events are sent and the final state entered only for CLEAN.
    fun finish(finishFlag: FinishFlag) {
        val stateUpdates = stateMachine.specsFor(currentState)
            .flatMap { spec ->
                spec.onStageFinishFuns.filter { it.finishFlag == finishFlag }
                    .map {
                        execForStateUpdates(
                            spec as StateSpec<SM_CONTEXT, *>,
                            it.callback as StateUpdateBuilder<*, *>.() -> Unit
                        )
                    }
            }
        if (finishFlag == FinishFlag.CLEAN) {
            sendUpdatesToActivity(stateUpdates)
            stateMachine.run {
                // Entered directly rather than through a TransitionEvent; without a final state
                // nothing further happens.
                if (finalState != null) {
                    enter(finalState)
                }
            }
        }
    }

    // The three timer and transition types have fixed handlers. Exposed and relevant event types
    // are merged and deduplicated so each type gets one subscription; command types likewise.
    private fun registerEvents() {
        subscribe(TransitionEvent::class, ::onTransitionEvent)
        subscribe(OnAfterEvent::class, ::onAfterEvent)
        subscribe(OnEveryEvent::class, ::onEveryEvent)

        (stateMachine.stateSpecs
            .flatMap { spec -> spec.exposedEvents.map { it.type } } +
                stateMachine.stateSpecs
                    .flatMap { spec -> spec.relevantEvents() })
            .distinct()
            .forEach { type ->
                subscribe(type) { event -> onEvent(event) }
            }
        stateMachine.stateSpecs
            .flatMap { spec -> spec.relevantCommands() }
            .distinct()
            .forEach { type ->
                subscribe(type) { command -> onCommand(command) }
            }
    }

    // Ids kept so unregisterEvents can remove exactly the subscriptions made here.
    private var subscriptionIds = mutableSetOf<Long>()
    // Callbacks are delivered on smeQueue, so all handlers run on that queue.
    private fun <O : Any> subscribe(type: KClass<O>, callback: (O) -> Unit) {
        val subId = bus.subscribe(
            type = type,
            callback = callback,
            on = smeQueue
        )
        subscriptionIds.add(subId)
    }

    private fun unregisterEvents() {
        subscriptionIds.forEach { bus.unsubscribe(it) }
        subscriptionIds.clear()
    }

    // The counter is bumped and discard-mode timers are dropped before the null check, so even a
    // failing entry invalidates pending timers.
    private fun enter(state: Any?, nextInput: Any? = null) {
        transitionCnt++
        clearActivePipelines()
        // Removing DISCARD_ON_TRANSITION timers from the active set makes their pending events
        // fail the activeEveryFuns check in onEveryEvent.
        clearDiscardedEveryFuns()

        if (state == null)
            throw IllegalStateException("Entered a null state.")

        doEnter(state, nextInput)
    }

    private fun doEnter(
        state: Any,
        nextInput: Any?
    ) {
        // Set before maybeInitialize because the builder helpers read currentState.
        currentState = state

        // Call all on-init in-bound functions (if the state has never been
        // entered previously)
        maybeInitialize(state)

        // The final state gets no timers, pipelines or transition check.
        if (state == stateMachine.finalState) {
            handleFinalState(state, nextInput)
        } else {
            handleStateTransitionTo(state, nextInput)
        }
    }

    // Sends the final state's onEnter events, stops pipelines and all started components, forgets
    // every timer, runs the finish callbacks, marks the machine finished and unsubscribes.
    private fun handleFinalState(
        state: Any,
        nextInput: Any?
    ) {
        // Execute all onEnter functions.
        sendUpdatesToActivity(executeOnEnter(state, nextInput))

        clearActivePipelines()
        clearComponents()
        clearEveryFuns()

        // Finish state machine
        onFinish.forEach { it() }
        finished = true

        // Removes every subscription made in registerEvents, so transitions or timers still
        // pending on the bus are no longer handled by this executor.
        unregisterEvents()
    }

    // Timers start before onEnter, so a state whose onEnter transitions immediately still
    // schedules them; its after-timers then see a changed transitionCnt and are skipped unless
    // they are KEEP_ALWAYS.
    private fun handleStateTransitionTo(state: Any, nextInput: Any?) {
        // Activate `onStageAfter` and `onStageEvery` hooks for the new state
        maybeStartTimedHooks(state)


        // Execute all onEnter functions.
        val stateUpdates = executeOnEnter(state, nextInput)
        // Events are forwarded even when the same updates also request a transition.
        sendUpdatesToActivity(stateUpdates)

        // Transition to the next state if any onEnter
        // requested to do so.
        if (!maybeTransition(stateUpdates)) {

            // Activate all pipelines from onStageActive.
            activatePipelines(state)

            // Activate all components from onStageActive.
            activateComponents(state)
        }
    }

    // After-timers are published on every entry, stamped with the current transitionCnt and start
    // time. Every-timers are scheduled only if not already active, so a KEEP_ALWAYS timer that
    // survived a transition is not duplicated.
    private fun maybeStartTimedHooks(state: Any) {
        stateMachine.specsFor(state)
            .forEach { spec ->
                spec.onStageAfterFuns.forEachIndexed { funIndex, _ ->
                    bus.publish(
                        OnAfterEvent(spec.index, funIndex, transitionCnt, monotonicTime()),
                        spec.onStageAfterFuns[funIndex].milliseconds,
                    )
                }
                // Once maybeScheduleEveryFunInvocation has scheduled the first call, the timer is
                // marked active so later entries skip it.
                spec.onStageEveryFuns.forEachIndexed { funIndex, stageEveryFun ->
                    if (!activeEveryFuns.contains(stageEveryFun)) {
                        // The first call requires specIndex and funIndex; later calls reuse them
                        // from the previous event.
                        val success = maybeScheduleEveryFunInvocation(
                            previousEvent = null,
                            everyFun = stageEveryFun,
                            specIndex = spec.index,
                            funIndex = funIndex
                        )
                        if (success) {
                            activeEveryFuns.add(stageEveryFun)
                        }
                    }
                }
            }
    }

    // refTime marks when call 1 fires. Example: now 1000 and firstInvocationAfter 500 give refTime
    // 1500 and a 500 ms delay. Later calls target refTime + callCnt × interval, so with interval
    // 200, call 2 aims at 1700; delivered at 1510, it gets a 190 ms delay, and lateness does not
    // accumulate. The first call is scheduled without checking maxInvocations.
    private fun maybeScheduleEveryFunInvocation(
        previousEvent: OnEveryEvent?,
        everyFun: StageEveryFun<*, *>,
        specIndex: Int? = null,
        funIndex: Int? = null
    ): Boolean {
        // Without a previous event, the timer is scheduled for the first time.
        if (previousEvent == null) {
            // First invocation.
            val event = OnEveryEvent(
                specIndex!!,
                funIndex!!,
                callCnt = 1,
                transitionCnt,
                refTime = monotonicTime() + max(0L, everyFun.firstInvocationAfter),
            )
            // If the firstInvocationAfter is 0 or below, publish without delay.
            if (everyFun.firstInvocationAfter > 0) {
                bus.publish(event, everyFun.firstInvocationAfter)
            } else {
                bus.publish(event)
            }
            return true
        } else {
            // Test if the maximum number of invocations is already reached, in which
            // case this timer should not be rescheduled.
            // May be null, meaning no limit on max invocations (infinite).
            val maxInvocations = everyFun.maxInvocations

            // With maxInvocations 3, the event with callCnt 3 fails 3 > 3 and returns false, so
            // the timer fires exactly three times.
            if (maxInvocations == null || maxInvocations > previousEvent.callCnt) {
                // Next invocation of the timer.
                val nextCall = previousEvent.copy(callCnt = previousEvent.callCnt + 1)

                // With mocked time the interval is used as is; otherwise the delay is
                // computed from the reference time of the timer.
                val time = if (config.mockTime) {
                    // Mocked time uses the plain interval and ignores refTime.
                    everyFun.milliseconds
                } else {
                    ((previousEvent.refTime + (previousEvent.callCnt * everyFun.milliseconds)) - monotonicTime())
                }
                // Without a remaining delay, publish right away.
                if (time > 0) {
                    bus.publish(
                        event = nextCall,
                        milliseconds = time,
                    )
                } else {
                    bus.publish(nextCall)
                }
                return true
            } else {
                return false
            }
        }
    }

    private fun maybeTransition(stateUpdate: StateUpdate<*, *>) =
        maybeTransition(listOf(stateUpdate))

    // Only the first update carrying a newState counts; any later ones are ignored. The transition
    // is published rather than entered directly, and the return value tells callers whether one
    // was requested.
    private fun maybeTransition(stateUpdates: List<StateUpdate<*, *>>): Boolean {
        // Test whether the next state should be entered. Do this
        // by looking for a state transition in each StateUpdate.
        // If found, publish a transition into that state.
        return stateUpdates.firstOrNull {
            it.newState != null
        }.let {
            if (it != null) {
                logger.debug { "Transition from $currentState into ${it.newState}" }
                bus.publish(
                    TransitionEvent(
                        newState = it.newState!!,
                        nextInput = it.nextInput
                    )
                )
                true
            } else {
                false
            }
        }
    }

    // Collects the current state's component activations. Components active before but not
    // requested now are paused and dropped from activeComponents, then each activation is handled
    // according to its mode, configuration and the component's status.
    private fun activateComponents(state: Any) {
        if (config.withComponents.not()) return

        stateMachine.specsFor(state)
            .flatMap { spec ->
                spec.activeComponentFuns
            }
            .flatMap {
                // Each activation function may yield several activations, which flatMap collects.
                ComponentActivationBuilder()
                    .invoke(it)
            }
            .let { activations ->
                val active = activations.map { it.spec }
                (activeComponents - active.toSet()).forEach {
                    // Paused rather than stopped, so a later state can resume it with its
                    // configuration intact.
                    ComponentService.pause(it)
                    activeComponents.remove(it)
                }
                activations.forEach { activation ->
                    when {
                        // Inactive, no configuration given and a starting mode: start with the
                        // spec's default configuration, loading the component first if it is not
                        // preloaded.
                        activation.config == null
                                && ComponentService.isActive(activation.spec).not()
                                && (activation.mode == ComponentActivationMode.Always
                                || activation.mode == ComponentActivationMode.ConfigureUnlessConfigured) -> {
                            // User requested activation of a component without configuration or
                            // explicit creation of a configuration.
                            logger.info {
                                "Starting component ${activation.spec} with default config"
                            }
                            val config = activation.spec.instantiateConfig()
                            if (ComponentService.isPreloaded(activation.spec)) {
                                ComponentService.startOrRestart(
                                    activation.spec, config,
                                    bus
                                )
                            } else {
                                // Start is deferred to the load callback so it runs only after
                                // loading.
                                ComponentService.load(activation.spec, true) {
                                    ComponentService.startOrRestart(
                                        activation.spec, config,
                                        bus
                                    )
                                }
                            }
                        }
                        // Inactive with an explicit configuration and a starting mode: start with
                        // that configuration, loading first if needed.
                        activation.config != null
                                && ComponentService.isActive(activation.spec).not()
                                && (activation.mode == ComponentActivationMode.Always
                                || activation.mode == ComponentActivationMode.ConfigureUnlessConfigured) -> {
                            // User wants to start a new component.
                            if (ComponentService.isPreloaded(activation.spec)) {
                                ComponentService.startOrRestart(
                                    activation.spec, activation.config,
                                    bus
                                )
                            } else {
                                ComponentService.load(activation.spec, true) {
                                    ComponentService.startOrRestart(
                                        activation.spec, activation.config,
                                        bus
                                    )
                                }
                            }
                        }
                        // Reached when the component is already active, or is inactive with a mode
                        // that is neither IfInitialized nor handled by the branches above.
                        ComponentService.isActive(activation.spec)
                                || activation.mode != ComponentActivationMode.IfInitialized -> {
                            // Component is active, or its activation mode is not IfInitialized.
                            when {
                                // User maybe wants to reconfigure
                                ComponentService.isConfigured(activation.spec)
                                        && activation.mode == ComponentActivationMode.ConfigureUnlessConfigured -> {
                                    // Do not reconfigure an already configured component.
                                    ComponentService.startOrResume(
                                        activation.spec, null,
                                        bus
                                    )
                                }
                                activation.config != null
                                        && ComponentService.isConfigured(activation.spec)
                                        && activation.mode == ComponentActivationMode.IfInitialized -> {
                                    logger.info {
                                        "Activation mode IfInitialized should not be used with configuration. Ignoring config."
                                    }
                                    ComponentService.startOrResume(
                                        activation.spec, null,
                                        bus
                                    )
                                }
                                // A component never configured and given no configuration falls
                                // back to the spec's default configuration.
                                activation.config == null
                                        && ComponentService.isConfigured(activation.spec).not() -> {
                                    // The component has not been configured previously and the user
                                    // did not specify a configuration, so the runtime instantiates
                                    // the default one.
                                    ComponentService.startOrResume(
                                        activation.spec,
                                        activation.spec.instantiateConfig(),
                                        bus
                                    )
                                }
                                activation.config == null -> {
                                    // Default case where the user merely wants to resume a potentially
                                    // paused component.
                                    ComponentService.startOrResume(
                                        activation.spec, null,
                                        bus
                                    )
                                }
                                else -> {
                                    // Default case where the user wants to configure.
                                    ComponentService.startOrRestart(
                                        activation.spec, activation.config,
                                        bus
                                    )
                                }
                            }
                        }
                        else -> {
                            // Component is not active and should be activated only if previously
                            // initialized. Do nothing here.
                        }
                    }
                    // Every activation is recorded here, including those that took the do-nothing
                    // branch.
                    startedComponents.add(activation.spec)
                    activeComponents.add(activation.spec)
                }
            }
        activeComponents.forEach { logger.debug { "Component $it is now active" } }
    }

    // enter clears activePipelines first, so on entry every requested pipeline falls into
    // startPipelines. RegisteredPipeline wrappers are unwrapped; other pipelines are added to
    // registeredPipelines so dispose disposes them.
    private fun activatePipelines(state: Any) {
        if (config.withPipelines.not()) return

        stateMachine.specsFor(state)
            .flatMap { spec ->
                spec.activePipelinesFuns
            }
            .flatMap {
                PipelineActivationBuilder().invoke(it)
            }
            .map {
                if (it is RegisteredPipeline) {
                    // Use the pipeline wrapped by the registered one.
                    it.pipeline
                } else {
                    // Register automatically built pipeline so it is disposed with the machine.
                    stateMachine.registeredPipelines.add(it)
                    it
                }
            }
            .let { pipelines ->
                val stopPipelines = activePipelines - pipelines.toSet()
                val startPipelines = pipelines - activePipelines.toSet()

                stopPipelines.forEach {
                    it.stop()
                    activePipelines.remove(it)
                }
                startPipelines.forEach {
                    // Added before start so the list reflects the pipeline even while it starts.
                    activePipelines.add(it)
                    it.start()
                }
            }
        activePipelines.forEach { logger.debug { "Pipeline ${it.name} is now active" } }
    }

    private fun clearActivePipelines() {
        activePipelines.forEach { existingPipeline ->
            existingPipeline.stop()
        }
        activePipelines.clear()
    }

    private fun clearComponents() {
        // Snapshot taken so both sets are empty before the stop calls run; every started component
        // is stopped, not only the active ones.
        val existingComponents = startedComponents.toSet()
        activeComponents.clear()
        startedComponents.clear()

        existingComponents.forEach {
            ComponentService.stop(it)
        }
    }

    private fun clearDiscardedEveryFuns() {
        // KEEP_ALWAYS timers stay active across transitions; only discard-mode ones are dropped.
        activeEveryFuns.removeAll {
            it.mode == TimerMode.DISCARD_ON_TRANSITION
        }
    }

    private fun clearEveryFuns() {
        activeEveryFuns.clear()
    }

    // Produces one StateUpdate per onEnter function, in spec order. Each call sees the contexts
    // left by the previous one, and nextInput is passed to each call.
    private fun executeOnEnter(state: Any, nextInput: Any?): List<StateUpdate<*, *>> =
        stateMachine.specsFor(state)
            .flatMap { spec ->
                spec.onEnterFuns.map { Pair(spec, it) }
            }
            .map { (spec, onEnter) ->
                execForStateUpdates(
                    stateSpec = spec as StateSpec<SM_CONTEXT, *>,
                    arg = nextInput,
                    fn = onEnter as StateUpdateBuilder<*, *>.(Any?) -> Unit,
                )
            }

    // A spec's presence in contextMap marks it as initialized, so its init functions run once per
    // spec until dispose clears the map. The initial context is stored first so the init functions
    // start from it.
    private fun maybeInitialize(state: Any) {
        stateMachine.specsFor(state)
            .filter { spec ->
                contextMap.containsKey(spec).not()
            }
            .forEach { spec ->
                contextMap[spec] = spec.initialContext
                spec.initFuns.forEach { initFn ->
                    this.execForStateUpdates(
                        spec as StateSpec<SM_CONTEXT, *>,
                        initFn as StateUpdateBuilder<*, *>.() -> Unit,
                    )
                }
            }
    }

    private fun sendUpdatesToActivity(stateUpdate: StateUpdate<*, *>) =
        sendUpdatesToActivity(listOf(stateUpdate))

    // Only the eventsToSend of each update reach the handler, flattened in update order.
    private fun sendUpdatesToActivity(stateUpdates: List<StateUpdate<*, *>>) {
        stateUpdates.flatMap { it.eventsToSend }
            .forEach { handler.onEvent(it) }
    }

    // Example: a timer stamped with transitionCnt 3 that arrives after the machine entered another
    // state (count 4) is skipped unless its mode is KEEP_ALWAYS; re-entering the same state also
    // makes it stale.
    private fun onAfterEvent(onAfterEvent: OnAfterEvent) {
        if (paused) {
            queuedEvents.add(onAfterEvent)
        } else {
            val spec = stateMachine.specBy(onAfterEvent.specIndex)
            val afterFun = spec.afterFunBy(onAfterEvent.onStageAfterFunIndex)
            // Check if after call should still be executed. It should not be executed if the transition counters
            // mismatch, meaning a new state was entered, and the timer mode is not KEEP_ALWAYS.
            if (afterFun.mode == TimerMode.KEEP_ALWAYS || onAfterEvent.transitionCnt == transitionCnt) {
                // The callback's events go to the handler before any transition it requests is
                // published.
                val triggered = execForStateUpdates(
                    spec as StateSpec<SM_CONTEXT, *>,
                    afterFun.callback as StateUpdateBuilder<*, *>.() -> Unit,
                )
                sendUpdatesToActivity(triggered)
                maybeTransition(triggered)
            }
        }
    }

    // Re-publishes a queued after-timer with the delay it still had at pause time. Example:
    // refTime 1000, 500 ms, paused at 1300, so 200 ms are left. Revived at 5000, the new refTime
    // is 4700, keeping refTime + 500 equal to the new due time 5200 for any later pause. With
    // mocked time the full delay is used.
    private fun onAfterEventAfterRevive(onAfterEvent: OnAfterEvent) {
        val afterFun = stateMachine.specBy(onAfterEvent.specIndex)
            .afterFunBy(onAfterEvent.onStageAfterFunIndex)
        val leftMillis = pauseRefTime?.let { pauseRefTime ->
            when (config.mockTime) {
                true -> afterFun.milliseconds
                false -> (onAfterEvent.refTime + afterFun.milliseconds) - pauseRefTime
            }
        }
        if (leftMillis != null) {
            val newEvent = onAfterEvent.copy(
                refTime = monotonicTime() + leftMillis - afterFun.milliseconds,
            )
            bus.publish(newEvent, leftMillis)
        } else {
            // Without a recorded pause time the event is re-published unchanged and undelayed.
            bus.publish(onAfterEvent)
        }
    }

    /**
     * A timer is removed when its callback sets timerCancelled or when the invocation limit is
     * reached. A stale event is only dropped, as re-entering the state may have scheduled its
     * DISCARD_ON_TRANSITION timer afresh.
     */
    private fun onEveryEvent(onEveryEvent: OnEveryEvent) {
        // Timer events arriving while paused are queued and rescheduled by
        // onEveryEventAfterRevive.
        if (paused) {
            queuedEvents.add(onEveryEvent)
        } else {
            val spec = stateMachine.specBy(onEveryEvent.specIndex)
            val everyFun = spec.everyFunBy(onEveryEvent.onStageEveryFunIndex)
            // The timer only fires while it is still active and, unless its mode is
            // KEEP_ALWAYS, only if no transition happened since it was scheduled.
            if ((everyFun.mode == TimerMode.KEEP_ALWAYS || onEveryEvent.transitionCnt == transitionCnt)
                && activeEveryFuns.contains(everyFun)
            ) {
                // The timed builder lets the callback set timerCancelled, which is checked below.
                val triggered = execForTimedStateUpdates(
                    spec as StateSpec<SM_CONTEXT, *>,
                    everyFun.callback as TimedStateUpdateBuilder<*, *>.() -> Unit,
                )
                sendUpdatesToActivity(triggered)
                maybeTransition(triggered)

                // Cancelling wins over rescheduling; otherwise the timer leaves the active set
                // only when its invocation limit is reached.
                if (triggered.timerCancelled) {
                    activeEveryFuns.remove(everyFun)
                } else if (maybeScheduleEveryFunInvocation(
                        previousEvent = onEveryEvent,
                        everyFun = everyFun
                    ).not()
                ) {
                    activeEveryFuns.remove(everyFun)
                }
            }
        }
    }

    // Aligns a queued every-timer to its original grid. Example: refTime 1000, interval 200, now
    // 1450: 450 ms elapsed, ceil(2.25) = 3, next slot 1600, delay 150, callCnt 4. Calls missed
    // during the pause are skipped, yet they count toward maxInvocations because callCnt jumps.
    private fun onEveryEventAfterRevive(onEveryEvent: OnEveryEvent) {
        val everyFun = stateMachine.specBy(onEveryEvent.specIndex)
            .everyFunBy(onEveryEvent.onStageEveryFunIndex)

        if (config.mockTime) {
            // Mocked time waits one full interval and resets refTime, keeping callCnt.
            bus.publish(
                onEveryEvent.copy(refTime = monotonicTime()),
                everyFun.milliseconds,
            )
        } else {
            val now =  monotonicTime()
            val timeAfterRef = now - onEveryEvent.refTime
            val invocations = ceil(timeAfterRef / everyFun.milliseconds.toDouble()).toInt()
            val nextRef = onEveryEvent.refTime + (invocations * everyFun.milliseconds)
            val remainingTime = nextRef - now
            val adjustedEvent = onEveryEvent.copy(callCnt = invocations + 1)
            // When now falls exactly on a slot, the remaining time is 0 and the event is published
            // without delay.
            if (remainingTime > 0) {
                bus.publish(adjustedEvent, remainingTime)
            } else {
                bus.publish(adjustedEvent)
            }
        }
    }

    private fun onTransitionEvent(transitionEvent: TransitionEvent) {
        if (paused) {
            queuedEvents.add(transitionEvent)
        } else {
            // Transitions are applied only when unpaused; queued ones are replayed in order by
            // revive.
            enter(
                transitionEvent.newState,
                transitionEvent.nextInput,
            )
        }
    }

    // Runs the current state's callbacks registered for this event type and forwards their events.
    // If the event is an Event whose type one of the current state's specs exposes, it is also
    // passed to the handler, after the callback events and before any transition is published.
    private fun <O : Any> onEvent(event: O) {
        if (paused) {
            queuedEvents.add(event)
        } else {
            stateMachine.specsFor(currentState)
                .flatMap { spec ->
                    spec.eventFunsFor(event)
                        .map { Pair(spec, it) }
                }
                .map { (spec, stageFun) ->
                    execForStateUpdates(
                        spec as StateSpec<SM_CONTEXT, *>,
                        event,
                        stageFun.callback as StateUpdateBuilder<*, *>.(O) -> Unit,
                    )
                }
                .let { stateUpdates ->
                    sendUpdatesToActivity(stateUpdates)
                    if (event is Event &&
                        stateMachine.specsFor(currentState)
                            .flatMap { it.exposedEvents.map { s -> s.type } }
                            .any { type ->
                                type == event::class
                            }
                    ) {
                        // Exposed event, propagate to the app.
                        handler.onEvent(event as Event)
                    }
                    maybeTransition(stateUpdates)
                }
        }
    }

    private fun <C : ActivityCommand> onCommand(command: C) {
        if (paused) {
            // Unlike events, a command queued while paused is logged as a warning.
            logger.warn(
                "Received a command $command from the application while " +
                        "being paused. This will be executed on resume."
            )
            queuedCommands.add(command)
        } else {
            // Matched by the command's runtime class against the current state's specs.
            stateMachine.specsFor(currentState)
                .flatMap { spec ->
                    spec.commandFunsFor(command::class)
                        .map { Pair(spec, it) }
                }
                .map { (spec, stageFun) ->
                    execForStateUpdates(
                        spec as StateSpec<SM_CONTEXT, *>,
                        command,
                        stageFun.callback as StateUpdateBuilder<*, *>.(C) -> Unit,
                    )
                }
                .let { stateUpdates ->
                    sendUpdatesToActivity(stateUpdates)
                    // As with events, only the first requested transition is published.
                    maybeTransition(stateUpdates)
                }
        }
    }

    /**
     * Evaluates the state update builder and extracts the state updates.
     */
    private fun <O> execForStateUpdates(
        stateSpec: StateSpec<SM_CONTEXT, *>,
        arg: O,
        fn: StateUpdateBuilder<SM_CONTEXT, Any?>.(O) -> Unit,
    ): StateUpdate<*, *> =
        StateUpdateBuilder(
            stateSpec,
            currentState!!,
            machineContext,
            contextMap[stateSpec],
        ).invoke(arg, fn).also {
            // The builder's resulting machine and spec contexts replace the stored ones, so the
            // next callback, for any spec, sees them; the cast is unchecked.
            machineContext = it.newMachineContext as SM_CONTEXT
            contextMap[stateSpec] = it.newContext
        }

    /**
     * Evaluates the state update builder for a state spec and extracts the state updates.
     */
    private fun execForStateUpdates(
        stateSpec: StateSpec<SM_CONTEXT, *>,
        fn: StateUpdateBuilder<SM_CONTEXT, Any?>.() -> Unit,
    ): StateUpdate<*, *> =
        StateUpdateBuilder(
            stateSpec,
            currentState!!,
            machineContext,
            contextMap[stateSpec],
        ).invoke(fn).also {
            // Same context write-back as the argument-taking overload, used for init, after and
            // finish callbacks.
            machineContext = it.newMachineContext as SM_CONTEXT
            contextMap[stateSpec] = it.newContext
        }

    /**
     * Evaluates the timed state update builder and extracts the state updates.
     */
    private fun execForTimedStateUpdates(
        stateSpec: StateSpec<SM_CONTEXT, *>,
        fn: TimedStateUpdateBuilder<SM_CONTEXT, Any?>.() -> Unit,
    ): StateUpdate<*, *> =
        TimedStateUpdateBuilder(
            stateSpec,
            currentState!!,
            machineContext,
            contextMap[stateSpec],
        ).invokeTimed(fn).also {
            // Timed callbacks update both contexts the same way, so every-timer callbacks share
            // state with the other callbacks.
            machineContext = it.newMachineContext as SM_CONTEXT
            contextMap[stateSpec] = it.newContext
        }
}
