/*
 * Groups pipelines, runs them and keeps them by key. PipelineGroup is both a mutable list of
 * pipelines and a Pipeline itself, and passes start, stop and dispose to its flattened leaf
 * pipelines. PipelineImpl hands itself to its sources when it is built. Its start and stop run the
 * hooks first, then the sources, and record the new state only after both. PipelineManager keys
 * pipelines by hash code, and its clear stops every entry before removing any.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger

class PipelineGroup(
    override val name: String,
    private val pipelines: MutableList<Pipeline> = mutableListOf()
) : MutableList<Pipeline> by pipelines, Pipeline {
    /**
     * A group keeps no statistics of its own, so this is always null.
     */
    override val statistics: Statistics? = null

    // Leaf pipelines of this group and all nested groups, in insertion order
    val flatSet: Set<Pipeline> get() {
        val set = mutableSetOf<Pipeline>()
        pipelines.forEach {
            if (it is PipelineGroup) {
                set.addAll(it.flatSet)
            } else {
                set.add(it)
            }
        }
        return set
    }

    override fun start() {
        // Because flatSet removes duplicates, a pipeline shared by two subgroups is started once
        // per call.
        flatSet.forEach { it.start() }
    }

    override fun stop() {
        flatSet.forEach { it.stop() }
    }

    override fun dispose() {
        flatSet.forEach { it.dispose() }
    }

    override fun toString(): String {
        return "PipelineGroup $name(${pipelines.joinToString()})"
    }
}

class PipelineImpl(
    override val name: String,
    private val sources: Set<Source>,
    private val queue: DispatchQueue,
    override val statistics: Statistics?,
    private val startHooks: List<() -> Unit>,
    private val stopHooks: List<() -> Unit>,
    private val disposeHooks: List<() -> Unit>,
    private val sharedQueue: Boolean,
) : Pipeline {
    private val logger = Logger(name)
    private enum class State {
        STOPPED, RUNNING
    }

    private val state = AtomicReference(State.STOPPED)

    init {
        // Each source gets this pipeline at construction time, before any start call.
        sources.forEach { it.initialize(this) }
    }

    override fun toString(): String {
        return "$name (state=${state.value})"
    }

    override fun start() {
        logger.verbose { "Pipeline $name: start" }
        // If a hook or source throws here, state is never set to RUNNING.
        startHooks.forEach { it() }
        sources.forEach { it.start(queue) }
        state.value = State.RUNNING
    }

    override fun stop() {
        logger.verbose { "Pipeline $name: stop" }
        stopHooks.forEach { it() }
        // Stop hooks run before the sources stop, in list order.
        sources.forEach { it.stop() }
        state.value = State.STOPPED
    }

    override fun dispose() {
        logger.verbose { "Pipeline $name: dispose" }
        disposeHooks.forEach { it() }
        // A queue shared with other pipelines must not be joined here
        if (!sharedQueue) {
            logger.verbose { "Pipeline $name: joining queue" }
            queue.join()
        }
        logger.verbose { "Pipeline $name: dispose completed" }
    }
}

class PipelineManager : MutableMap<Int, Pipeline> by HashMap() {
    // Stops every pipeline before removing it
    override fun clear() {
        // All pipelines are stopped in a first pass, so none is removed while another is still
        // running.
        forEach {
            it.value.stop()
        }
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
    }

    fun put(pipeline: Pipeline): Int {
        // A pipeline whose hash equals an existing key replaces that entry under the same key.
        val hash = pipeline.hashCode()
        put(hash, pipeline)
        return hash
    }
}
