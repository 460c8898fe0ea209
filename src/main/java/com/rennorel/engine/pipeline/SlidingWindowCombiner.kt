/*
 * Buffers right-hand values in a bounded circular array, and when a left-hand value arrives pairs
 * it with everything buffered and empties the buffer; otherwise it yields null.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.collections.ConcurrentCircularArray

class SlidingWindowCombiner<T, O>(maxSlidingWindowSize: Int) : (T?, O?) -> Pair<T, List<O>>? {

  private val oValues = ConcurrentCircularArray<O>(maxSlidingWindowSize)

  override operator fun invoke(p1: T?, p2: O?): Pair<T, List<O>>? {
    if (p2 != null) oValues.add(p2)
    if (p1 != null) {
      return p1 to oValues.toList().also {
        oValues.clear()
      }
    }
    return null
  }
}
