package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.MetricUpdateEvent
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.publishRuntimeType
import com.rennorel.engine.event.Event

/**
 * This class is the base class for all state machine based activities. To create a new state machine based activity,
 * all that is required is that you derive from this base class and return your state machine in
 * [setupStateMachine].
 *
 * The components that get configured are taken from the activity spec for the parameters of the `Activity`.
 *
 */
abstract class StateMachineBasedActivity<P : ActivityParameterSet>(bus: TypeDispatcher) :
    Activity<P>(bus),
    StateMachineHandler {

    /**
     * Assigned only in prepare(). Calling start() before prepare() throws the lateinit access
     * exception.
     */
    private lateinit var stateMachine: StateMachine<*>

    /**
     * Null until start(). Until then pause, resume, finish, abort and dispose do nothing with the
     * executor.
     */
    private var executor: StateMachineExecutor<*>? = null

    private var status: Status = Status.SettingUp

    /**
     * Components are configured before onPrepare and before setupStateMachine, so both can read
     * configFor(). Status becomes Ready only if build() succeeds; a missing initial state throws
     * and leaves SettingUp.
     */
    final override fun prepare() {
        prepareComponents()
        onPrepare()
        stateMachine = setupStateMachine().build()
        status = Status.Ready
    }

    private fun prepareComponents() {
        activitySpec.componentsFor(parameters).forEach { component ->
            configure(component.component, component.config)
        }
    }

    /**
     * Configures the component with the given [config] for this [StateMachineBasedActivity]. Before being configured,
     * the component is reset (via [ComponentService.stop]) to ensure no dangling state.
     */
    protected fun <C : ComponentConfig> configure(component: NamedComponent<out C>, config: C? = null) {
        // Stopping first keeps state from an earlier configuration of the same component from
        // carrying over.
        ComponentService.stop(component)
        ComponentService.configure(component, config, internalBus)
    }

    /**
     * Returns the [ComponentConfig] for a configured [component].
     */
    protected fun <C : ComponentConfig> configFor(component: NamedComponent<out C>): C {
        return ComponentService.getConfig(component) as C
    }

    final override fun start() {
        onStart()
        status = Status.Playing
        // A new executor is created on every start(), always from the machine built in prepare().
        executor = StateMachineExecutor(stateMachine, internalBus, this, activityQueue)
        executor!!.apply {
            // The callback is attached before start(), so it is already in place once the machine
            // runs.
            onFinish(this@StateMachineBasedActivity::onFinish)
            start()
        }
    }

    override fun pause() {
        // Repeated pauses are ignored. Status changes only when an executor exists, so a pause
        // before start() keeps the current status.
        if (status == Status.Paused) return
        executor?.apply {
            pause()
            status = Status.Paused
        }
    }

    override fun resume() {
        // Only a paused activity can resume. Resuming from any other status is ignored.
        if (status != Status.Paused) return
        executor?.apply {
            revive()
            status = Status.Playing
        }
    }

    override fun finish() {
        executor?.finish(FinishFlag.CLEAN)
    }

    override fun abort() {
        executor?.finish(FinishFlag.ABORT)
    }

    override fun dispose() {
        executor?.dispose()
        super.dispose()
    }

    internal fun onFinish() {
        // Status is set before listeners are notified, so isFinished() already returns true inside
        // their callbacks.
        status = Status.Finished
        notifyFinished()
    }

    override fun isFinished(): Boolean {
        return status == Status.Finished
    }

    /**
     * Handles an [event] for this activity directly, without going through the component system. It
     * is generally a bad idea to use this method call, as it breaks the compositionality that the component
     * system provides.
     */
    fun sendEvent(event: Event) = onEvent(event)

    override fun onEvent(event: Event) {
        // Metric updates whose id the activity spec does not expose are dropped with a warning and
        // never reach the public bus.
        if (event is MetricUpdateEvent<*>) {
            val metricExposed = activitySpec.hasMetric(event.metricId)
            if (!metricExposed) {
                logger.warn("Filtered out an unexposed metric: ${event.metricId}")
                return
            }

            // Exposed metrics are published only under MetricUpdateEvent, not under Event, and are
            // also passed to notifyMetricUpdate.
            publicBus.publish(MetricUpdateEvent::class, event)
            notifyMetricUpdate(event)
        } else {
            // Other events are published twice: under their concrete class and under Event, so
            // catch-all subscribers also receive them.
            publicBus.publishRuntimeType(event)
            publicBus.publish(Event::class, event)
        }
    }

    protected open fun onPrepare() {}

    protected open fun onStart() {}

    protected abstract fun setupStateMachine(): StateMachineBuilder<*>

    enum class Status {
        SettingUp,
        Ready,
        Playing,
        Paused,
        Finished
    }

}
