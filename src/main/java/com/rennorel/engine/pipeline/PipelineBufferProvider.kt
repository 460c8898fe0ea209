/*
 * Keeps a bounded ring of transformed values for one dispatched type. start subscribes this object
 * to the bus, each delivery is transformed and added under the lock, and readers get a retained
 * snapshot through accessBuffer. Reference values hold one retain while in the ring, which is
 * released on eviction or dispose.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.concurrent.collections.ConcurrentCircularArray
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.lifecycle.Reference
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.KClass

/**
 * Engine-side implementation of the pipeline buffer.
 * Caches the data found within the [TypeDispatcher].
 */
class PipelineBufferProvider<T : Any, B>(
  private val type: KClass<T>,
  private val bus: TypeDispatcher,
  private val size: Int,
  private val transform: (T) -> B
) : PipelineBuffer<T, B>, (T) -> Unit {

  val buffer = ConcurrentCircularArray<B>(size)

  private val lock = ReentrantLock()

  override fun initialize(pipeline: Pipeline) {
    // Nothing to initialize.
  }

  override val limit: Int
    get() = size

  private val subscriptionId: AtomicLong = AtomicLong(-1L)

  override fun invoke(p1: T) {
    lock.lock()
    try {
      val transformed = transform(p1)
      // The ring owns this retain, and the element that add returns gives up its own.
      if (transformed is Reference) transformed.retain()
      val removed = buffer.add(transformed)
      if (removed is Reference) removed.release()
    } finally {
      lock.unlock()
    }
  }

  override fun start(queue: DispatchQueue) {
    subscriptionId.value = bus.subscribe(type, this, queue)
  }

  override fun stop() {
    // Uses the id saved by start; calling stop before start passes -1.
    bus.unsubscribe(subscriptionId.value)
  }

  override fun <R> accessBuffer(block: (List<B>) -> R): R {
    lock.lock()
    // The copy is retained before unlocking, so items evicted meanwhile stay valid until block
    // returns and they are released.
    val data = buffer.toList()
    data.forEach { if (it is Reference) it.retain() }
    lock.unlock()
    return try {
      block(data)
    } finally {
      data.forEach { if (it is Reference) it.release() }
    }
  }

  override fun dispose() {
    lock.lock()
    try {
      buffer.forEach { if (it is Reference) it.release() }
      buffer.clear()
    } finally {
      lock.unlock()
    }
  }
}
