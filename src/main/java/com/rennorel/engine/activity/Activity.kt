package com.rennorel.engine.activity

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.publishRuntimeType
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.MainThreadDispatchQueue
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger
import kotlin.reflect.KClass

/**
 * The Activity base class.
 *
 * It is important to note that "Activity" here means something entirely unrelated to the Android concept
 * of an Activity.
 *
 * Each Activity has these responsibilities
 *
 * 1. expose its information on a bus
 * 2. respond to commands injected via a bus
 *
 */
abstract class Activity<P: ActivityParameterSet>(val publicBus: TypeDispatcher) : Disposable {

    val internalBus: TypeDispatcher = TypeDispatcher() // an internal bus for injected events and commands
    lateinit var activitySpec: ActivitySpec<P>
    lateinit var parameters: P
    lateinit var activityQueue : MainThreadDispatchQueue
    lateinit var fulfillments: Fulfillments
    protected val logger = Logger(this::class.simpleName ?: "Activity")

    private lateinit var lifecycleCallbacks: ActivityLifecycleCallbacks

    // called by the Engine (internal)
    internal fun initialize(
        activitySpec: ActivitySpec<P>,
        parameterSet: P,
        fulfillments: Fulfillments,
        lifecycleCallbacks: ActivityLifecycleCallbacks
    ) {
        // All fields are assigned before onInitialize runs, so overrides can read them; the debug
        // log also needs parameters set first.
        this.parameters = parameterSet
        this.activitySpec = activitySpec
        this.activityQueue = DispatchQueue.mainThreadQueue(this::class.simpleName ?: "Activity")
        this.fulfillments = fulfillments
        this.lifecycleCallbacks = lifecycleCallbacks
        logger.debug { parameters.prettyPrint() }
        onInitialize()
    }

    protected open fun onInitialize() {
        // Override to add initialization logic after the activity is initialized
    }

    open fun prepare() {
        // Override to prepare everything, e.g. load assets.
    }

    abstract fun start()
    abstract fun pause()
    abstract fun resume()
    abstract fun abort()
    abstract fun finish()
    abstract fun isFinished(): Boolean

    /**
     * Disposes the public bus as well, although that bus was passed in through the constructor.
     */
    override fun dispose() {
        internalBus.dispose()
        publicBus.dispose()
    }

    open fun unsubscribe(handle: Long) {
        publicBus.unsubscribe(handle)
    }

    /**
     * lifecycleCallbacks is set only in initialize, so notifying before that throws.
     */
    protected open fun notifyFinished() {
        this.lifecycleCallbacks.onFinish()
    }

    protected open fun notifyMetricUpdate(event: MetricUpdateEvent<*>) {
        this.lifecycleCallbacks.onMetricUpdate(event)
    }

    fun <E : Any> subscribe(type: KClass<E>, on: DispatchQueue, callback: ((E) -> Unit)): Long {
        return publicBus.subscribe(type, callback, on)
    }

    /**
     * Defaults delivery to activityQueue, which exists only after initialize; calling this earlier
     * throws on the lateinit field.
     */
    fun <E : Any> subscribe(type: KClass<E>, callback: ((E) -> Unit)): Long {
        return subscribe(type, this.activityQueue, callback)
    }

    fun waitUntilIdle() {
        activityQueue.waitUntilIdle()
    }

    /**
     * Publishes under the event's runtime class, not the static type at the call site.
     */
    fun inject(event: Any) {
        internalBus.publishRuntimeType(event)
    }

    fun handleCommand(command: ActivityCommand) {
        internalBus.publishRuntimeType(command)
    }
}
