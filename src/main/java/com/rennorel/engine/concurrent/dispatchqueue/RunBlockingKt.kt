@file:JvmName("RunBlockingKt")

package com.rennorel.engine.concurrent.dispatchqueue

/**
 * Runs [test] and waits until all the [queues] are idle.
 */
fun runBlocking(vararg queues: DispatchQueue, test: () -> Unit) {
    // Queues are awaited only after test returns, in argument order.
    test()
    queues.forEach { queue ->
        queue.waitUntilIdle()
    }
}
