package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.ThreadLocal
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.SingleThreadDispatchQueue
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.logging.NamedLogger

/**
 * Helper builder/DSL to create a pipeline.
 */
class PipelineBuilder<T, CONTEXT> internal constructor(
    @PublishedApi
    internal val current: Observable<T, CONTEXT>,
    val queue: DispatchQueue,
    @PublishedApi
    internal val sources: Set<Source>,
    internal val statistics: Statistics?,
    private val startHooks: MutableList<() -> Unit> = mutableListOf(),
    private val stopHooks: MutableList<() -> Unit> = mutableListOf(),
    private val disposeHooks: MutableList<() -> Unit> = mutableListOf(),
    private val sharedQueue: Boolean = false
) {

    /**
     * Add a stage to the pipeline.
     *
     * @param observable The stage to add.
     */
    fun <R, NEW_CONTEXT> addStage(
        observable: Observable<R, NEW_CONTEXT>,
        queue: DispatchQueue = this.queue,
        sources: Set<Source> = this.sources,
        statistics: Statistics? = this.statistics,
        startHooks: MutableList<() -> Unit> = this.startHooks,
        stopHooks: MutableList<() -> Unit> = this.stopHooks,
        disposeHooks: MutableList<() -> Unit> = this.disposeHooks,
        sharedQueue: Boolean = this.sharedQueue
    ) = PipelineBuilder(observable, queue, sources, statistics, startHooks, stopHooks, disposeHooks, sharedQueue)

    /**
     * Add a function that is handed to the built pipeline as a start hook.
     */
    fun onStart(hook: () -> Unit): PipelineBuilder<T, CONTEXT> {
        // Hook lists pass unchanged from stage to stage, so a hook added on any builder in the
        // chain lands in the built pipeline.
        startHooks.add(hook)
        return this
    }

    /**
     * Add a function that is handed to the built pipeline as a stop hook.
     * Not to be confused with [onDispose].
     */
    fun onStop(hook: () -> Unit): PipelineBuilder<T, CONTEXT> {
        stopHooks.add(hook)
        return this
    }

    /**
     * Add a function that is handed to the built pipeline as a dispose hook.
     */
    fun onDispose(hook: () -> Unit): PipelineBuilder<T, CONTEXT> {
        disposeHooks.add(hook)
        return this
    }

    /**
     * Joins the results of another builder on the same queue,
     * potentially from another source, with this stage.
     *
     * @param other The builder for another stage.
     */
    fun <O, R : Any, OTHER_CONTEXT, NEW_CONTEXT> join(
        other: PipelineBuilder<O, OTHER_CONTEXT>,
        transform: (T?, O?) -> R?,
        mergeContext: (CONTEXT?, OTHER_CONTEXT?) -> NEW_CONTEXT
    ): PipelineBuilder<R, NEW_CONTEXT> {
        // Identity check, not equality: both branches must run on the same queue object, otherwise
        // this throws IllegalStateException.
        check(other.queue === queue) { "A pipeline must operate on a single queue! $queue != ${other.queue}" }
        // Each side calls transform with null for the other side's value, so transform must handle
        // one null argument on every call.
        val otherOb =
            other.map { target: O -> transform(null, target) }
                .context<Pair<CONTEXT?, OTHER_CONTEXT?>> { null to this }.current
        val meOb = map { source: T -> transform(source, null) }
            .context<Pair<CONTEXT?, OTHER_CONTEXT?>> { this to null }.current
        // Both branches feed one subject, so the joined stage emits once per event from either
        // side, never as a combined pair.
        val subject = NotNullSubject<R?, Pair<CONTEXT?, OTHER_CONTEXT?>>()
        otherOb.subscribe(subject)
        meOb.subscribe(subject)

        return addStage(
            observable = subject.notNull().context {
                // The receiver is the paired context; exactly one of first or second comes from
                // the emitting branch, and the other is null.
                mergeContext(first, second)
            },
            sources = sources union other.sources
        )
    }

    /**
     * Add a context stage to the pipeline.
     *
     * @param updateContext The updater creating a new context on each frame.
     */
    fun <NEW_CONTEXT> context(
        updateContext: CONTEXT.(T) -> NEW_CONTEXT
    ): PipelineBuilder<T, NEW_CONTEXT> {
        return addStage(current.context(updateContext))
    }

    /**
     * Add a context stage with a thread-local context.
     * Requires a single thread queue.
     */
    fun <NEW_CONTEXT : Disposable> threadLocalContext(
        pipelineContextProvider: () -> NEW_CONTEXT
    ): PipelineBuilder<T, NEW_CONTEXT> {
        require(queue is SingleThreadDispatchQueue) {
            "Can not create a threadLocalContext on a non-single thread DispatchQueue $queue"
        }
        // Each thread gets its own context; the single-thread queue makes every frame see the same
        // instance.
        val local = ThreadLocal(pipelineContextProvider)
        // The hook lists are shared with every builder derived through addStage, so this hook
        // still reaches the built pipeline.
        return addStage(current.context { local.value }).onDispose {
            // Dispose and remove run on the queue's thread, so they reach the same thread-local
            // value the context stage used.
            queue.async {
                local.value.dispose()
                local.remove()
            }
        }
    }

    /**
     * Add a map stage to the pipeline.
     *
     * @param transform The transform stage.
     */
    fun <R> map(
        transform: CONTEXT.(T) -> R
    ): PipelineBuilder<R, CONTEXT> {
        return addStage(current.map(transform))
    }

    /**
     * Add a map stage to the pipeline if the condition is true.
     *
     * @param condition The condition parameter.
     * @param transform The transform stage.
     */
    fun mapIf(
        condition: Boolean,
        transform: CONTEXT.(T) -> T
    ): PipelineBuilder<T, CONTEXT> {
        // The condition is read once, while building, not on each frame.
        return if (condition) {
            addStage(current.map(transform))
        } else {
            this
        }
    }

    /**
     * Log the current result and return this builder.
     *
     * @param label Optional label to print as well.
     * @param logger Optional logger. Debug is used to print the current result.
     * @param transformToString How to transform the result to a string.
     */
    fun inspect(
        label: String? = null,
        logger: Logger = Companion.logger,
        transformToString: CONTEXT.(T) -> String = { it.toString() }
    ): PipelineBuilder<T, CONTEXT> {
        if (label != null) {
            // The prefix is built once here, not on every logged frame.
            val preFix = "$label\n"
            // The mapped observable is not added as a stage; the builder goes on from the
            // unchanged current.
            current.map { logger.debug { preFix + transformToString(this, it) } }
        } else {
            current.map { logger.debug { transformToString(this, it) } }
        }
        return this
    }

    /**
     * Filter out events that do not match the predicate.
     *
     * @param predicate The filter predicate.
     */
    fun filter(predicate: CONTEXT.(T) -> Boolean): PipelineBuilder<T, CONTEXT> {
        return addStage(current.filter(predicate))
    }

    /**
     * Always pass-through the value; the callback is handed to the map stage
     * alongside the pass-through.
     */
    fun finally_(callback: CONTEXT.(T) -> Unit): PipelineBuilder<T, CONTEXT> {
        return addStage(current.map(
            { it },
            { callback(this, it) }
        ))
    }

    /**
     * Add a statistics stage; its statistics become the ones carried
     * by the following stages.
     *
     * @param identifier The statistics identifier.
     * @param targetFps The target FPS for the pipeline.
     */
    fun stats(identifier: String, targetFps: Int? = null): PipelineBuilder<T, CONTEXT> {
        val newStatistics = Statistics(identifier, targetFps = targetFps)
        val newObservable = StatsObservable<T, CONTEXT>(newStatistics)
        // The stats stage subscribes to current, so it sees every event the previous stage emits.
        current.subscribe(newObservable)

        // Later stages carry these statistics instead of the earlier ones.
        return addStage(newObservable, statistics = newStatistics)
    }

    /**
     * Build the pipeline object.
     *
     * @param name The resulting pipeline's name.
     * @param withStatistics Whether to hand this builder's statistics to the pipeline.
     */
    fun build(name: String, withStatistics: Boolean = false): Pipeline {
        return PipelineImpl(
            name,
            sources,
            queue,
            if (withStatistics) statistics else null,
            startHooks,
            stopHooks,
            disposeHooks,
            sharedQueue
        )
    }

    fun accessCurrent(): Observable<T, CONTEXT> = current

    fun accessSources(): Set<Source> = sources

    fun accessStatistics(): Statistics? = statistics

    companion object {
        val logger = NamedLogger("PipelineBuilder")
    }
}
