/*
 * Exercises TypeDispatcher, a bus that routes published messages by type to subscribed callbacks
 * on a chosen DispatchQueue. It checks delivery and unsubscription on the main-thread and serial
 * queues, and per-channel hooks that filter and count messages. It also checks
 * DispatchQueue.activeQueue after nested sync calls and TestDispatchQueue used off the main
 * thread. Main-thread deliveries are posted, so nothing arrives until the Robolectric main looper
 * is idled. Serial-queue deliveries are awaited with waitUntilIdle, and the queues are joined at
 * the end.
 */
package com.rennorel.engine.concurrent

import android.os.Looper
import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.TestDispatchQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TypeDispatcherTest {
    data class Ping(val n: Int)

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty bus.
     */
    private val bus = TypeDispatcher()

    private fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun deliversOnTheMainThreadQueueUntilUnsubscribed() {
        val received = mutableListOf<Int>()
        val id = bus.subscribeWith<Ping>(DispatchQueue.mainThreadQueue("main")) { received += it.n }

        bus.publishWith(Ping(1))
        /**
         * publishWith only enqueues, and the callback runs once the looper is idled.
         */
        assertEquals(emptyList<Int>(), received)
        idleMainLooper()
        assertEquals(listOf(1), received)

        // On the main thread the channel is removed (found by its callback) by a posted cleanup.
        bus.unsubscribe(id)
        idleMainLooper()
        bus.publishWith(Ping(2))
        /**
         * With the channel removed, no Ping message is counted as enqueued.
         */
        assertEquals(0L, bus.maxEnqueuedMessageCount(Ping::class))
        idleMainLooper()
        assertEquals(listOf(1), received)
        assertEquals(0, bus.subscriptionCount())
    }

    @Test
    fun deliversOnASerialQueueThreadUntilUnsubscribed() {
        val queue = DispatchQueue.serialQueue("bus-serial")
        val received = Collections.synchronizedList(mutableListOf<Pair<Int, String>>())
        val id = bus.subscribeWith<Ping>(queue) { received += it.n to Thread.currentThread().name }

        bus.publishWith(Ping(1))
        bus.publishWith(Ping(2))
        queue.waitUntilIdle()
        // Both messages run in publish order on the queue's own thread, which bears the queue's
        // name.
        assertEquals(listOf(1 to "bus-serial", 2 to "bus-serial"), received.toList())

        bus.unsubscribe(id)
        bus.publishWith(Ping(3))
        queue.waitUntilIdle()
        idleMainLooper()
        assertEquals(2, received.size)
        queue.join()
    }

    @Test
    fun aChannelWithHooksRejectsWhatItsFilterRefusesAndCountsQueuedMessages() {
        // The hooks a pipeline with a maximum queue size of 2 installs: a message claims a free
        // slot or is rejected, and gives the slot back once delivered.
        val freeSlots = AtomicInt(2)
        val received = mutableListOf<Int>()
        bus.subscribe(
            Ping::class, { received += it.n }, DispatchQueue.mainThreadQueue("main"),
            publishFilterFn = { if (freeSlots.addAndGet(-1) >= 0) true else { freeSlots.increment(); false } },
            finallyFn = { freeSlots.increment() },
        )

        (1..3).forEach { bus.publishWith(Ping(it)) }
        assertEquals(2L, bus.maxEnqueuedMessageCount(Ping::class))
        assertEquals(1L, bus.rejectedMessageCount())

        idleMainLooper()
        assertEquals(listOf(1, 2), received)
        assertEquals(0L, bus.enqueuedMessageCount())
        // finallyFn ran once per delivery, so both slots are free again.
        assertEquals(2, freeSlots.value)

        // With slots free, Ping 4 passes and the rejected count stays at 1.
        bus.publishWith(Ping(4))
        idleMainLooper()
        assertEquals(listOf(1, 2, 4), received)
        assertEquals(1L, bus.rejectedMessageCount())
    }

    @Test
    fun activeQueueStaysTheRunningQueueAfterASyncCallToAnotherQueue() {
        val outer = DispatchQueue.serialQueue("queue-a")
        val inner = DispatchQueue.serialQueue("queue-b")
        var seen: DispatchQueue? = null
        // inner.sync runs on queue-b and returns, after which activeQueue on queue-a must again be
        // outer.
        outer.sync(Unit) {
            inner.sync(Unit) { }
            seen = DispatchQueue.activeQueue
        }
        assertSame(outer, seen)
        outer.join()
        inner.join()
    }

    @Test
    fun testQueueRunsAnOperationQueuedFromABackgroundThread() {
        var ran = false
        // The worker is a daemon so a hung executeAll cannot keep the JVM alive, and join gives it
        // at most five seconds.
        val worker = thread(isDaemon = true) {
            TestDispatchQueue.async { ran = true }
            TestDispatchQueue.executeAll()
        }
        worker.join(5000)
        assertFalse("executeAll did not return", worker.isAlive)
        assertTrue(ran)
    }
}
