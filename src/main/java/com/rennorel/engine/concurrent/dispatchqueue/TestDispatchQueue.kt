/*
 * Runs queued closures only when a test drives it, keeping pending operations sorted by a delay
 * measured from a virtual now. Each read of the list goes through getOperations, which first
 * merges entries queued from other threads. step removes the head, subtracts its delay from every
 * remaining entry and runs it, so executeFor can advance virtual time by summing head delays. A
 * background caller of sync stays blocked until a test thread steps its operation.
 */
package com.rennorel.engine.concurrent.dispatchqueue

import com.rennorel.engine.concurrent.collections.SharedLinkedList
import com.rennorel.engine.concurrent.onInstrumentationThread
import com.rennorel.engine.concurrent.onMainThread
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.time.monotonicTime
import java.util.concurrent.Semaphore
import kotlin.math.max

/**
 * 用于测试的调度队列：任务不会自动执行，需要手动调用 step、executeXxx 等方法来执行。
 * 主线程或 instrumentation 线程添加的任务直接进入 localOperations，其他线程添加的任务先进入 backgroundOperations，
 * 在 getOperations 时再按延迟顺序移入 localOperations。
 */
object TestDispatchQueue : MainThreadDispatchQueue, ConcurrentDispatchQueue {

    /**
     * When true, step and executeAll also compare executeAt with the real monotonic clock instead
     * of relying on virtual delays alone.
     */
    var useActualDelay by threadSafe(false)

    override val maxConcurrency = 1
    override val name = "TestDispatchQueue"

    override val logger: Logger = Logger("TestDispatchQueue")

    abstract class Operation(
        val async: Boolean = true,
        delay: Long = 0,
        val signal: Semaphore? = null,
        val executeAt: Long = monotonicTime()
    ) {
        // Delay relative to the queue's virtual now; step lowers it as earlier operations run,
        // which keeps the list in ascending order.
        var delay by threadSafe(delay)

        init {
            // Taking the permit here empties the one-permit semaphore that sync creates, so sync's
            // own acquire waits until execute releases it.
            signal?.acquire()
        }

        abstract fun execute()
    }

    class Arity0Operation(
        val operation: () -> Unit,
        async: Boolean = true,
        delay: Long = 0,
        signal: Semaphore? = null,
        executeAt: Long = monotonicTime()
    ) : Operation(async, delay, signal, executeAt) {

        override fun execute() {
            currentQueue = DispatchQueue.mockQueue
            operation()
            signal?.release()
            currentQueue = null
        }
    }

    private val backgroundOperations = SharedLinkedList<Operation>()
    private fun getOperations(): MutableList<Operation> {
        while (backgroundOperations.isNotEmpty()) {
            // Moved items are inserted by delay, so they keep the delay order.
            val op = backgroundOperations.removeAt(0)
            val index = localOperations.indexOfFirst { it.delay > op.delay }
            if (index == -1) {
                localOperations.add(op)
            } else {
                localOperations.add(index, op)
            }
        }
        return localOperations
    }

    fun getCurrentTime(): Long {
        return monotonicTime()
    }

    fun reset() {
        getOperations().clear()
    }

    val isFinished: Boolean
        get() {
            return getOperations().isEmpty()
        }

    operator fun next(): Operation? {
        return if (getOperations().isNotEmpty()) getOperations().removeAt(0) else null
    }

    fun peek(): Operation? {
        return getOperations().getOrNull(0)
    }

    private fun run(operation: Operation) {
        return operation.execute()
    }

    fun step() {
        val operation = next()
        if (operation == null) {
            return
        }
        // Virtual time advances by the head's delay: with pending delays 100 and 300, running the
        // first leaves the second at 200, and max stops values from going below zero.
        val delay = operation.delay
        if (delay > 0) {
            for (operation in getOperations()) {
                operation.delay = max(operation.delay - delay, 0)
            }
        }
        if (useActualDelay) {
            // The removed operation keeps its pre-step delay; while real time has not reached
            // executeAt it is queued again instead of run.
            if (operation.delay > 0 && operation.executeAt > getCurrentTime()) {
                add(operation)
            } else {
                run(operation)
            }
        } else {
            run(operation)
        }
    }

    fun executeSteps(nrSteps: Int) {
        check(nrSteps > 0) { "nrSteps needs to be bigger than 1." }
        for (i in 1..nrSteps) {
            step()
        }
    }

    fun executeFor(millis: Long) {
        var timeSpent = 0L
        // Example: delays 100 and 300, executeFor(250) runs the first (timeSpent 100), leaves the
        // second at 200, stops because 200 + 100 > 250, then deducts the remaining 150 to leave
        // 50.
        while (!isFinished && (peek()!!.delay + timeSpent <= millis)) {
            timeSpent += peek()!!.delay
            step()
        }
        val remainder = millis - timeSpent
        for (operation in getOperations()) {
            if (operation.delay <= 0) {
                continue
            }
            operation.delay = max(operation.delay - remainder, 0)
        }
    }

    fun executeForSeconds(seconds: Int) {
        executeFor(seconds * 1000L)
    }

    fun executeCurrent() {
        // Runs as many steps as there are operations at entry; operations added during those steps
        // compete for the same count.
        for (i in getOperations().indices) {
            step()
        }
    }

    fun executeAll() {
        if (useActualDelay) {
            // Stops once every pending operation's executeAt is still ahead, leaving them queued
            // rather than looping on re-queued entries.
            while (!isFinished && !haveDelayedOperations()) {
                step()
            }
        } else {
            while (!isFinished) {
                step()
            }
        }
    }

    private fun add(op: Operation) {
        val operations = if (onMainThread() || onInstrumentationThread()) {
            localOperations
        } else {
            backgroundOperations
        }
        // Inserting before the first strictly larger delay keeps equal delays in arrival order: a
        // new 0 added to [0, 100] lands between them.
        val index = operations.indexOfFirst { it.delay > op.delay }
        if (index == -1) {
            operations.add(op)
        } else {
            operations.add(index, op)
        }
    }

    override fun async(operation: () -> Unit) {
        add(Arity0Operation(operation = operation))
    }

    override fun sync(operation: () -> Unit) {
        if (onMainThread() || onInstrumentationThread()) {
            // Just execute current operations before the sync operation.
            executeCurrent()
            operation()
        } else {
            // Nothing runs this operation until a main or instrumentation thread steps the queue.
            val semaphore = Semaphore(1)
            add(Arity0Operation(operation = operation, async = false, signal = semaphore))
            semaphore.acquire()
        }
    }

    override fun asyncDelayed(delayMilliSeconds: Long, operation: () -> Unit) {
        // executeAt matters only while useActualDelay is on; the delay itself drives virtual
        // ordering.
        val executeAt = monotonicTime() + delayMilliSeconds
        add(Arity0Operation(operation = operation, delay = delayMilliSeconds, executeAt = executeAt))
    }

    override fun waitUntilIdle() {
        executeAll()
    }

    fun waitUntilIdle(timeout: Long) {
        executeFor(timeout)
    }

    override fun join() {
        executeCurrent()
    }

    override fun abort() {
        getOperations().clear()
    }

    private fun haveDelayedOperations(): Boolean {
        // Returns true for an empty list too, which is why executeAll tests isFinished first.
        return getOperations().all { it.executeAt > getCurrentTime() }
    }
}
