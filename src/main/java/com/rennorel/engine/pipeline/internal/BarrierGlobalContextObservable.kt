/*
 * Rebroadcasts each upstream item to every observer paired with one shared context built at
 * construction, discarding the upstream context. next and dispose take the same ReentrantLock, so
 * dispose waits for an in-flight emission, and later next calls return without emitting. error and
 * complete are forwarded without the lock or the disposed check.
 */
package com.rennorel.engine.pipeline.internal

import com.rennorel.engine.concurrent.TransferMode
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.pipeline.BroadcastObservable
import com.rennorel.engine.pipeline.Observer
import com.rennorel.engine.pipeline.Pipeline
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Forwards incoming data to its observers together with one shared [NEW_CONTEXT] created by
 * the provider. Emissions and disposal are serialized by a lock; nothing is emitted after
 * [dispose].
 */
class BarrierGlobalContextObservable<T, CONTEXT, NEW_CONTEXT : Disposable>(
    mode: TransferMode, pipelineContextProvider: () -> NEW_CONTEXT,
) : BroadcastObservable<T, NEW_CONTEXT>(), Observer<T, CONTEXT>, Disposable {

    /**
     * Built once; every observer sees this same instance on every next call until dispose releases
     * it.
     */
    private val globalContext = pipelineContextProvider()

    private var disposed = false
    private val lock = ReentrantLock()

    override fun initialize(pipeline: Pipeline) {
        super.initialize(pipeline)
    }

    override fun next(data: T, context: CONTEXT) {
        lock.withLock {
            if (disposed) {
                return
            }
            try {
                observers.forEach { it.next(data, globalContext) }
            } catch (e: Throwable) {
                // Logs and rethrows so the caller still sees the failure; observers after the
                // failing one miss this item.
                logger.error(e, "An uncaught error might have changed a global shared context")
                throw e
            }
        }
    }

    override fun error(t: Throwable) {
        observers.forEach { it.error(t) }
    }

    override fun complete() {
        observers.forEach { it.complete() }
    }

    override fun dispose() {
        lock.withLock {
            disposed = true
            globalContext.dispose()
        }
    }

    companion object {
        val logger = Logger("BarrierGlobalContextObservable")
    }
}
