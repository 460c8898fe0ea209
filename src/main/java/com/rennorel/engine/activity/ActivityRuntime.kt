/*
 * Drives one activity through loading, readiness, start, pause, finish or abort on the main
 * thread, and lets callers observe it. Construction initializes the activity, registers the
 * runtime as preloading in the file-level registry and loads its components. When loading
 * completes, the activity is prepared, the ready callbacks run and, if start() was already
 * requested, the activity starts. The file-level maps hold each preloading or active runtime and
 * its pending ready, finish and abort callbacks until it finishes or aborts, when all four entries
 * are dropped. Public events and metric updates are delivered on a per-runtime main-thread queue,
 * and the latest metric values reported by the activity are cached for polling.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.SDK
import com.rennorel.engine.ensureInitialized
import com.rennorel.engine.activity.internal.ActivityMetadata
import com.rennorel.engine.activity.internal.prepareActivityMetadata
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.components.ComponentInstance
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.concurrent.onMainThread
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.MainThreadDispatchQueue
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.identifier
import com.rennorel.engine.licensing.InvalidLicenseException
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

// this marks runtimes that are started or preloading to retain them
private val runtimes = HashMap<ActivityRuntime<*>, ActivityRuntime.Companion.RuntimeState>()
/**
 * Pending lifecycle callbacks per runtime, filled by onReady, onFinish and onAbort and removed
 * together with the registry entry in markRuntimeInactive.
 */
private val onFinishCallbacks = HashMap<ActivityRuntime<*>, MutableList<() -> Unit>>()
private val onReadyCallbacks = HashMap<ActivityRuntime<*>, MutableList<() -> Unit>>()
private val onAbortCallbacks = HashMap<ActivityRuntime<*>, MutableList<() -> Unit>>()

/**
 * The primary constructor takes everything explicitly, and the secondary ones below fill in
 * defaults. Construction must happen on the main thread because init checks it and throws
 * otherwise.
 */
class ActivityRuntime<P : ActivityParameterSet> @Throws(InvalidLicenseException::class) constructor(
    val activitySpec: ActivitySpec<P>,
    val parameters: P,
    val fulfillments: Fulfillments,
    val extensions: List<ActivityRuntimeExtension>
): Disposable {

    companion object {
        /**
         * Construction sets Preloading, and only start() on a preloading runtime sets Active.
         * There is no finished state because finished and aborted runtimes are removed.
         */
        enum class RuntimeState {
            Preloading,
            Active
        }

        /**
         * Counts runtimes that are preloading or active; finished and aborted ones have already
         * been removed.
         */
        fun count(): Int {
            return runtimes.size
        }

        /**
         * Runs once a runtime finishes or aborts and drops every reference the file-level maps
         * hold to it, including callbacks that never ran.
         */
        private fun markRuntimeInactive(runtime: ActivityRuntime<*>) {
            runtimes.remove(runtime)
            onReadyCallbacks.remove(runtime)
            onFinishCallbacks.remove(runtime)
            onAbortCallbacks.remove(runtime)
        }

        /**
         * Only inserts when absent, so an Active runtime is never set back to Preloading.
         */
        private fun markRuntimePreloading(runtime: ActivityRuntime<*>) {
            if (!runtimes.containsKey(runtime)) runtimes[runtime] = RuntimeState.Preloading
        }

        /**
         * Promotes only from Preloading; a runtime that already finished or aborted has no entry,
         * so it is left out of the registry and only an error is logged.
         */
        private fun markRuntimeActive(runtime: ActivityRuntime<*>) {
            if (runtimes[runtime] != RuntimeState.Preloading) {
                logger.error("Tried to activate runtime that was not preloading.")
                return
            }
            runtimes[runtime] = RuntimeState.Active
        }

        private fun addOnReadyCallback(runtime: ActivityRuntime<*>, onReadyCallback: () -> Unit) {
            addLifecycleCallback(runtime, onReadyCallbacks, onReadyCallback)
        }

        private fun addOnFinishCallback(runtime: ActivityRuntime<*>, onFinishCallback: () -> Unit) {
            addLifecycleCallback(runtime, onFinishCallbacks, onFinishCallback)
        }

        private fun addOnAbortCallback(runtime: ActivityRuntime<*>, onAbortCallback: () -> Unit) {
            addLifecycleCallback(runtime, onAbortCallbacks, onAbortCallback)
        }

        private fun clearOnReadyCallbacks(runtime: ActivityRuntime<*>) {
            onReadyCallbacks[runtime]?.clear()
        }

        /**
         * Creates the list on first registration; callbacks keep registration order, which is the
         * order they later run in.
         */
        private fun addLifecycleCallback(runtime: ActivityRuntime<*>, callbacks: MutableMap<ActivityRuntime<*>, MutableList<() -> Unit>>, onFinishCallback: () -> Unit) {
            if (!callbacks.containsKey(runtime)) callbacks[runtime] = mutableListOf()
            callbacks[runtime]!!.add(onFinishCallback)
        }

        private val logger = Logger(this::class.simpleName ?: "")

        /**
         * Iterates over a snapshot because each abort removes its runtime from the map through
         * markRuntimeInactive; iterating the live HashMap would throw
         * ConcurrentModificationException. The destructured value is the map key.
         */
        fun abortAll() {
            for ((runtime) in runtimes.toList()) {
                runtime.abort()
            }
        }
        fun <P : ActivityParameterSet> preload(spec: ActivitySpec<P>, onReady:() -> Unit) {
            preload(spec, spec.instantiateConfig(), onReady)
        }
        /**
         * Loads the components the spec needs for the given or freshly instantiated parameters and
         * calls onReady when ComponentService reports completion. It creates no runtime and does
         * not touch the registry; the constructor uses this same path.
         */
        fun <P : ActivityParameterSet> preload(spec: ActivitySpec<P>, parameters: P? = null, onReady:() -> Unit) {
            val params = parameters ?: spec.instantiateConfig()
            ComponentService.load(spec.componentsFor(params), true) { onReady() }
        }

        fun <P : ActivityParameterSet> preload(variant: ActivityVariant<P>, onReady:() -> Unit) {
            preload(variant.activitySpec, variant.variantParameters(), onReady)
        }
        /**
         * Explicit parameters take precedence over the variant's own parameters.
         */
        fun <P : ActivityParameterSet> preload(variant: ActivityVariant<P>, parameters: P? = null, onReady:() -> Unit) {
            preload(variant.activitySpec, parameters ?: variant.variantParameters(), onReady)
        }

        /**
         * Delegates to ComponentService, so it lists whatever that service currently holds, not
         * only this runtime's components.
         */
        val loadedComponents: List<ComponentInstance<*>>
            get() = ComponentService.components
        fun <P : ActivityParameterSet> builderFor(activitySpec: ActivitySpec<P>): ActivityRuntimeBuilder<P> {
            return ActivityRuntimeBuilder(activitySpec)
        }
        fun <P : ActivityParameterSet> builderFor(activitySpec: ActivitySpec<P>, parameters: P): ActivityRuntimeBuilder<P> {
            return ActivityRuntimeBuilder(activitySpec, parameters)
        }
        fun <P : ActivityParameterSet> builderFor(variant: ActivityVariant<P>): ActivityRuntimeBuilder<P> {
            return ActivityRuntimeBuilder(variant)
        }
        fun <P : ActivityParameterSet> builderFor(variant: ActivityVariant<P>, parameters: P): ActivityRuntimeBuilder<P> {
            return ActivityRuntimeBuilder(variant, parameters)
        }

    }

    // Each secondary constructor fills one default and delegates: parameters from
    // instantiateConfig, then fulfillments from Fulfillments.defaults, then an empty extension
    // list.
    @Throws(InvalidLicenseException::class)
    constructor(activitySpec: ActivitySpec<P>) : this(activitySpec, activitySpec.instantiateConfig())
    @Throws(InvalidLicenseException::class)
    constructor(activitySpec: ActivitySpec<P>, parameters: P) : this(activitySpec,
        parameters,
        Fulfillments.defaults(activitySpec, parameters)
    )
    @Throws(InvalidLicenseException::class)
    constructor(activitySpec: ActivitySpec<P>, parameters: P,  fulfillments: Fulfillments) : this(activitySpec,
        parameters,
        fulfillments,
        listOf()
    )

    // Declaration order matters because isFinished, isStarted and onReady compare by ordinal:
    // Preload < InLoad < Ready < Started < Paused < Finished < Aborted. For example, a Paused
    // runtime counts as started but not finished, and an Aborted one counts as both.
    private enum class Status {
        Preload,
        InLoad,
        Ready,
        Started,
        Paused,
        Finished,
        Aborted
    }

    var isDisposed: Boolean = false
        private set

    // Set by start(). Together with Ready status it gates maybeStart, so start() may be called
    // before loading completes.
    private var startRequested = false
    var isUnloaded = false
        private set

    val bus = TypeDispatcher()
    val activity: Activity<P>
    private var status: Status
    val internalBus: TypeDispatcher
        get() {
            return activity.internalBus
        }

    // Latest value per metric id, filled from the activity's lifecycle callback; a later update
    // for the same id overwrites the earlier one.
    private val latestMetrics = ConcurrentHashMap<String, Any>()
    // Queue on which every subscription made through this runtime is delivered.
    private val mainQueue: MainThreadDispatchQueue

    // Loading is asynchronous: the constructor returns in InLoad status, and the closure below
    // moves the runtime to Ready later.
    init {
        activity = activitySpec.initActivity(bus)
        status = Status.Preload
        mainQueue = DispatchQueue.mainThreadQueue("ActivityRuntime-$this")

        ensureMainThread()
        logger.debug { "Loading activity ${activitySpec.title}" }
        status = Status.InLoad

        SDK.ensureInitialized()
        // notifyFinished and onMetricUpdate are handed to the activity so it can report completion
        // and metric values back to this runtime.
        activity.initialize(activitySpec, parameters, fulfillments, ActivityLifecycleCallbacks(::notifyFinished) {
            onMetricUpdate(it)
        })

        markRuntimePreloading(this) // mark as loading runtime, so that it cannot be released
        // If the runtime was aborted or disposed while loading, this closure returns at once, so
        // prepare and the ready callbacks never run for it.
        preload(activitySpec, parameters) {

            if (isDisposed) return@preload

            activity.prepare()

            status = Status.Ready
            onReadyCallbacks[this]?.forEach {
                it()
            }
            // Ready callbacks run only once; onReady calls made after this point run their
            // callback immediately instead.
            clearOnReadyCallbacks(this)
            // Starts now only if start() was already called; otherwise start() will do it later.
            maybeStart()
        }
    }

    // True for both Finished and Aborted.
    val isFinished: Boolean
        get() = status >= Status.Finished
    val isReady: Boolean
        get() = status == Status.Ready
    // Because of the ordinal comparison, this is also true while paused, finished or aborted.
    val isStarted: Boolean
        get() = status >= Status.Started
    val isRunning: Boolean
        get() = status == Status.Started

    val isPaused: Boolean
        get() = status == Status.Paused

    // An unfinished runtime is aborted instead. abort sets Aborted and then calls dispose, so that
    // second call takes the else branch. Extensions are disposed in reverse registration order,
    // before the activity.
    override fun dispose() {
        if (isDisposed) return
        if (!isFinished) {
            abort()
        } else {
            isDisposed = true
            ensureMainThread()

            extensions.reversed().forEach { ext ->
                ext.dispose()
            }

            activity.dispose()
        }
    }

    // Runs the callback at once when the status is Ready, Started or Paused, queues it while
    // loading, and ignores it once the runtime is finished or aborted. Returns this for chaining.
    fun onReady(onReady: () -> Unit): ActivityRuntime<P> {
        ensureMainThread()
        if (isFinished) {
            logger.warn("calling onReady on finished runtime. ignoring.")
            return this
        }
        if (status >= Status.Ready) {
            onReady()
        } else {
            addOnReadyCallback(this, onReady)
        }
        return this
    }

    // Runs immediately after Finished or Aborted, since isFinished covers both; otherwise the
    // callback waits for notifyFinished. Callbacks queued before an abort are dropped by
    // markRuntimeInactive without running.
    fun onFinish(onFinish: () -> Unit): ActivityRuntime<P> {
        ensureMainThread()
        if (isFinished) {
            onFinish()
        } else {
            addOnFinishCallback(this, onFinish)
        }
        return this
    }

    // A finished runtime will never abort, so the callback is dropped. An aborted runtime runs it
    // at once; in any other status it waits for abort().
    fun onAbort(onAbort: () -> Unit): ActivityRuntime<P> {
        ensureMainThread()
        when (status) {
            Status.Aborted -> {
                onAbort()
            }
            Status.Finished -> {}
            else -> addOnAbortCallback(this, onAbort)
        }

        return this
    }

    // Subscribes on the activity's internal bus, where injected events and commands are published,
    // with delivery on this runtime's queue.
    @InternalCoachAPI
    fun <T : Any> onInternalEvent(kClass: KClass<T>, callback: (T) -> Unit): ActivityRuntime<P> {
        subscribeToInternalEvent(kClass, callback)
        return this
    }

    fun <T: PublicEvent> onEvent(kClass: KClass<T>, callback: (T) -> Unit): ActivityRuntime<P> {
        subscribeTo(kClass, callback)
        return this
    }

    fun <T: PublicEvent> onEvent(eventSpec: PublicEventSpec<T>, callback: (T) -> Unit): ActivityRuntime<P> {
        subscribeTo(eventSpec.type, callback)
        return this
    }

    fun onAnyEvent(callback: (Event) -> Unit): ActivityRuntime<P> {
        subscribeToAnyEvent(callback)
        return this
    }

    inline fun <reified T: PublicEvent> onEvent(noinline callback: (T) -> Unit): ActivityRuntime<P> {
        subscribeTo(T::class, callback)
        return this
    }

    // Unlike onEvent, returns the subscription id so the caller can later pass it to unsubscribe.
    inline fun <reified T: PublicEvent> subscribeWith(noinline callback: (T) -> Unit): Long {
        return subscribeTo(T::class, callback)
    }

    fun <T: PublicEvent> subscribeTo(kClass: KClass<T>, callback: (T) -> Unit): Long {
        return bus.subscribe(kClass, callback, mainQueue)
    }

    fun subscribeToAnyEvent(callback: (Event) -> Unit): Long {
        return bus.subscribe(Event::class, callback, mainQueue)
    }

    @InternalCoachAPI
    fun <T : Any> subscribeToInternalEvent(kClass: KClass<T>, callback: (T) -> Unit): Long {
        return activity.internalBus.subscribe(kClass, callback, mainQueue)
    }

    fun <T: PublicEvent> subscribeTo(eventSpec: PublicEventSpec<T>, callback: (T) -> Unit): Long {
        return bus.subscribe(eventSpec.type, callback, mainQueue)
    }

    // Removes only subscriptions on the public bus; ids from subscribeToInternalEvent belong to
    // the internal bus.
    fun unsubscribe(subscriptionId: Long) {
        bus.unsubscribe(subscriptionId)
    }

    // Receives metric updates from the activity through its lifecycle callbacks and only caches
    // them; nothing is published here.
    private fun onMetricUpdate(metricUpdate: MetricUpdateEvent<*>) {
        latestMetrics[metricUpdate.metricId] = metricUpdate.value as Any
    }

    // Maps every metric the spec declares to its cached value, with null for metrics not yet
    // reported.
    fun getAllMetrics(): Map<MetricSpec<*>, *> {
        return activitySpec.producedMetrics().associateWith {
            getMetric(it)
        }
    }
    // Unchecked cast: the cached value is returned as T without checking its type.
    fun <T : Any> getMetric(metric: MetricSpec<T>): T? {
        return latestMetrics[metric.identifier] as T?
    }

    fun <T : Any> onMetric(metric: MetricSpec<T>, callback: (T) -> Unit): ActivityRuntime<P> {
        subscribeToMetric(metric, callback)
        return this
    }

    fun onAnyMetric(callback: (MetricUpdateEvent<*>) -> Unit): ActivityRuntime<P> {
        return onEvent(MetricUpdateEvent::class) { event ->
            callback(event)
        }
    }

    fun subscribeToAnyMetric(callback: (MetricUpdateEvent<*>) -> Unit): Long {
        return subscribeTo(MetricUpdateEvent::class) { event ->
            callback(event)
        }
    }

    // The fourth argument filters events so that only updates whose metricId matches this metric
    // reach the callback. Exceptions thrown while casting or inside the callback are logged rather
    // than propagated.
    fun <T : Any> subscribeToMetric(metric: MetricSpec<T>, callback: (T) -> Unit): Long {
        return bus.subscribe(MetricUpdateEvent::class, { event ->
            try {
                @Suppress("UNCHECKED_CAST")
                callback(event.value as T)
            }catch (e: Exception) {
                logger.error("got metric value $event but expected $metric")
            }
        }, mainQueue, { event -> event.metricId == metric.identifier })
    }


    // Registers the runtime as active and starts it if loading has finished; otherwise the ready
    // closure in init starts it. Returns this for chaining.
    fun start(): ActivityRuntime<P> {
        ensureMainThread()
        startRequested = true
        markRuntimeActive(this)
        maybeStart()
        return this
    }

    // Both start() and the ready closure call this. The first caller finds one condition missing
    // and does nothing; the second starts the activity. Status becomes Started before any
    // extension or activity code runs, so a repeated call cannot start twice.
    private fun maybeStart() {
        ensureMainThread()
        if (isDisposed) {
            logger.error("Tried to start a disposed runtime.")
            return
        }

        if (startRequested && status == Status.Ready) {
            status = Status.Started

            // Extensions are configured before the metadata is published and before
            // activity.start(), so they are in place for the metadata and the first events.
            extensions.forEach { extension ->
                extension.configure(activitySpec, activity, parameters, fulfillments, extensions, bus)

            }

            // Metadata goes out on the public bus after configure and before activity.start, so
            // subscribers see it ahead of the activity's own events.
            bus.publish(ActivityMetadata::class, prepareActivityMetadata())

            activity.start()
            extensions.forEach { extension ->
                extension.onStart()
            }
        }
    }

    // Only a running activity can pause; a call in any other status is logged and ignored.
    fun pause() {
        ensureMainThread()
        if (status != Status.Started) {
            logger.warn("Ignore pause of unstarted activity")
            return
        }
        status = Status.Paused
        activity.pause()
    }

    // Only a paused activity resumes, and it returns to Started.
    fun resume() {
        ensureMainThread()
        if (status != Status.Paused) {
            logger.warn("Ignore resume of unpaused activity")
            return
        }
        status = Status.Started
        activity.resume()
    }

    // On a runtime that is already finished or aborted, this only makes sure it is disposed.
    // Otherwise the steps run in this order: set status, call activity.abort, run the abort
    // callbacks, call each extension's onAbort, remove the registry entry, then dispose, which now
    // sees isFinished true and releases the extensions and the activity.
    fun abort() {
        ensureMainThread()
        if (isFinished) {
            if (!isDisposed) dispose()
            return
        }
        status = Status.Aborted
        activity.abort()

        // trigger onAbort callbacks
        onAbortCallbacks[this]?.forEach { onAbortCallback ->
            onAbortCallback()
        }

        extensions.forEach { extension ->
            extension.onAbort()
        }

        // Also drops any queued ready and finish callbacks, so they never run for an aborted
        // runtime.
        markRuntimeInactive(this)

        dispose()
    }

    // Ends the runtime first if needed, then releases the components loaded for its parameters;
    // isUnloaded turns repeated calls into no-ops.
    fun unload() {
        ensureMainThread()
        if (isUnloaded) return
        if (isFinished) {
            if (!isDisposed) dispose()
        } else {
            abort()
        }
        isUnloaded = true
        ComponentService.unload(activitySpec.componentsFor(parameters).map { it.component })
    }

    // Both inject and sendCommand publish to the activity's internal bus, not the public one that
    // onEvent listens on.
    fun inject(event: Any) {
        activity.inject(event)
    }

    fun sendCommand(command: ActivityCommand) {
        activity.handleCommand(command)
    }

    val activityParameters: P
        get() = activity.parameters

    // Every state-changing method calls this; off the main thread it throws IllegalStateException
    // instead of continuing.
    private fun ensureMainThread() {
        if (!onMainThread()) throw IllegalStateException("Interaction with ${this::class.simpleName} must be from main thread.")
    }

    // Called by the activity when it completes. A repeated notification, or one after an abort, is
    // ignored. Extensions get onFinish before the user's finish callbacks, and the registry entry
    // is removed last. The runtime is not disposed here.
    private fun notifyFinished() {
        ensureMainThread()
        if (status >= Status.Finished) {
            logger.warn("got finish notification although runtime is in status $status. Ignoring.")
            return
        }
        status = Status.Finished

        extensions.forEach { ext ->
            ext.onFinish()
        }

        onFinishCallbacks[this]?.forEach { onFinishCallback ->
            onFinishCallback()
        }

        markRuntimeInactive(this)
    }

    // Waits on the activity's own queue, not on mainQueue, and does nothing once disposed.
    fun waitUntilIdle() {
        if (!isDisposed) {
            activity.waitUntilIdle()
        }
    }

}

// Subscribes to the produced event with the given identifier; null if the activity produces no such event
fun ActivityRuntime<*>.subscribeTo(eventId: String, callback: ((PublicEvent) -> Unit)) = activitySpec
    .producedEvents()
    .firstOrNull { it.identifier == eventId }
    ?.let { subscribeTo(it.type, callback) }
