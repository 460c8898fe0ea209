package com.rennorel.engine.concurrent.dispatchqueue

import com.rennorel.engine.base.isInternalMode
import com.rennorel.engine.concurrent.dispatchqueue.internal.MockableConcurrentDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.internal.MockableMainThreadDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.internal.MockableSerialDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.internal.MockableSingleThreadDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.internal.PlatformDispatchQueues
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.lifecycle.Reference
import com.rennorel.engine.logging.Logger
import java.util.concurrent.ExecutionException

/**
 * Represents a abstract dispatch queue that can schedule
 * operations on a or multiple dispatch queues.
 */
interface DispatchQueue {
    /**
     * Returns the queue name.
     */
    val name : String

    /**
     * Returns the default queue logger.
     */
    val logger : Logger

    /**
     * Executes the operation. If [data] implements the [Reference] interface then the [data] reference count is
     * incremented and decremented after the operation completes.
     * @see [Reference.retain]
     * @see [Reference.release]
     */
    fun <T : Any> async(data : T, operation : (T) -> Unit) {
        // A Reference is retained here, at scheduling time. It is released only after the
        // operation runs, even if the operation throws.
        async(DispatchQueue.toCallback(this, logger, data, operation))
    }

    /**
     * Executes the [operation].
     */
    fun async(operation : () -> Unit)

    /**
     * Executes the operation. If [data] implements the [Reference] interface then the [data] reference count is
     * incremented and decremented after the operation completes.
     * @see [Reference.retain]
     * @see [Reference.release]
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun <T : Any> sync(data : T, operation : (T) -> Unit) {
        sync(DispatchQueue.toCallback(this, logger, data, operation))
    }


    /**
     * Executes the [operation] and waits for it to complete.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun sync(operation : () -> Unit)

    /**
     * Joins the current thread with this queue messages resuming normal execution.
     */
    fun join()

    /**
     * Aborts this queue processing.
     */
    @Throws(InterruptedException::class)
    fun abort()

    /**
     * Stalls the current thread until all pending operations have been processed.
     */
    fun waitUntilIdle()

    companion object {

        /**
         * Creates a new single thread queue with [name].
         *
         * @see [serialQueue]
         */
        fun singleThreadQueue(name : String) : SingleThreadDispatchQueue {
            return MockableSingleThreadDispatchQueue(PlatformDispatchQueues.singleThreadQueue(name))
        }

        /**
         * Creates a new single thread queue with [name].
         *
         * @param allowMockQueue A flag which tells if a [TestDispatchQueue] is allowed to be returned instead.
         * @see [serialQueue]
         */
        fun singleThreadQueue(name : String, allowMockQueue : Boolean) : SingleThreadDispatchQueue {
            // Without the wrapper, the platform queue is returned as is, so a TestDispatchQueue
            // can never stand in for it.
            return if (allowMockQueue) {
                MockableSingleThreadDispatchQueue(PlatformDispatchQueues.singleThreadQueue(name))
            } else {
                PlatformDispatchQueues.singleThreadQueue(name)
            }
        }

        /**
         * Creates a new main thread queue with [name] that maps to the application main thread.
         */
        fun mainThreadQueue(name : String) : MainThreadDispatchQueue {
            return MockableMainThreadDispatchQueue(PlatformDispatchQueues.mainThreadQueue(name))
        }

        /**
         * Creates a new dispatch queue with [name] which guarantees serial execution order.
         */
        fun serialQueue(name: String) : SerialDispatchQueue {
            return MockableSerialDispatchQueue(PlatformDispatchQueues.serialQueue(name))
        }

        /**
         * Creates a new concurrent dispatch queue with [name] which schedules at most [maxConcurrency] pending
         * operations at any one time. The parameter [maxConcurrency] must always be greater than 1.
         */
        fun concurrentQueue(name: String, maxConcurrency : Int) : ConcurrentDispatchQueue {
            return MockableConcurrentDispatchQueue(PlatformDispatchQueues.concurrentQueue(name, maxConcurrency))
        }

        /**
         * Wraps the [operation] into a try { } catch { } block and logs any thrown exception.
         */
        private fun asyncOperation(target : DispatchQueue, logger : Logger, operation : () -> Unit): () -> Unit {
            return {
                try {
                    // Lets activeQueue report this queue while the operation runs. The finally
                    // block resets it to null even if the operation or the logger throws.
                    currentQueue = target

                    try {
                        operation()
                    } catch(error : Throwable) {
                        logger.error(error, "Unable to execute operation")
                        // Errors are always logged. Outside internal mode they are then swallowed,
                        // so one failing operation does not reach the queue's thread.
                        if (isInternalMode) {
                            throw error
                        }
                    }
                } finally {
                    currentQueue = null
                }
            }
        }

        internal fun <T> toCallback(target : DispatchQueue, logger : Logger, data : T, operation : (T) -> Unit): () -> Unit {
            // The check is on the runtime type, so T needs no bound for retain and release to
            // apply.
            return if (data is Reference) {
                // Retained before the operation is queued, so the data stays alive while the
                // operation waits. The release sits inside the wrapped operation, so it only
                // happens if the operation runs.
                data.retain()
                asyncOperation(target, logger, {
                    try {
                        operation(data)
                    } finally {
                        (data as Reference).release()
                    }
                })
            } else {
                asyncOperation(target, logger, { operation(data) })
            }
        }

        // The main queue is mocked whenever mockQueue is set, whatever mockAllQueues says.
        internal val mockMainQueue: TestDispatchQueue?
            get() {
                return mockQueue
            }

        // Background queues are mocked only when mockAllQueues is true. Otherwise they get null
        // even while mockQueue is set.
        internal val mockBackgroundQueue: TestDispatchQueue?
            get() {
                return if (mockAllQueues) {
                    mockQueue
                } else {
                    null
                }
            }

        /**
         * Returns the underlying queue instance.
         */
        var mockQueue by threadSafe<TestDispatchQueue?>(null)

        /**
         * Returns the dispatch queue executing the current operation, if any.
         *
         * @see [mockQueue]
         */
        val activeQueue: DispatchQueue?
            get() {
                // Null when no wrapped operation is executing.
                return currentQueue
            }

        /**
         * A flag which enables mocking all the application queues with a single [TestDispatchQueue] returned by
         * [mockQueue].
         */
        var mockAllQueues by threadSafe(true)

        // Only four flag combinations are accepted. For example (1, true, true) gives the main
        // thread queue and (4, false, false) gives a concurrent queue. Any other mix throws,
        // including maxConcurrency of 0 or below, mainThread without singleThread, and
        // singleThread with maxConcurrency above 1.
        fun getQueue(maxConcurrency : Int, mainThread : Boolean, singleThread : Boolean, queueName : String) : DispatchQueue {
            return when {
                (maxConcurrency == 1 && mainThread && singleThread) -> mainThreadQueue(queueName)
                (maxConcurrency == 1 && !mainThread && singleThread) -> singleThreadQueue(queueName)
                (maxConcurrency == 1 && !mainThread && !singleThread) -> DispatchQueue.serialQueue(queueName)
                (maxConcurrency > 1 && !mainThread && !singleThread) -> DispatchQueue.concurrentQueue(
                    queueName,
                    maxConcurrency
                )
                else -> throw IllegalStateException("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
            }
        }
    }
}
