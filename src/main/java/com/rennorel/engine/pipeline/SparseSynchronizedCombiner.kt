/*
 * Aligns two event streams on a shared frame grid by rounding each timestamp times framerate to a
 * frame index and queueing it per side. Each call emits one result per newly settled frame, with
 * that frame's event from each side or null. Emission waits until both sides reach a frame, and
 * inserts and emission share one lock.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.concurrent.collections.SharedLinkedList
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.event.Event
import com.rennorel.engine.logging.Logger
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class SparseSynchronizedCombiner<T : Event, O : Event>(
  private val framerate: Double,
  private val maxCacheSize: Int
) : (T?, O?) -> List<SparseSynchronizedCombinerResult<T?, O?>>? {
  private val lhs = SharedLinkedList<Pair<Int, T>>()
  private val rhs = SharedLinkedList<Pair<Int, O>>()
  /**
   * currentFrameIdx is the last emitted frame; startFrameIdx is the first emitted frame, with 0
   * meaning nothing has been emitted yet.
   */
  private val currentFrameIdx = AtomicInt(0)
  private val startFrameIdx = AtomicInt(0)
  private var currentTimestamp by threadSafe(0.0)

  val logger: Logger = sparseSyncLogger

  private val lock = ReentrantLock()

  /**
   * On each side discards entries older than frameIdx, takes the entry exactly at frameIdx if
   * present and leaves later ones; the timestamp comes from the lhs event, else the rhs event,
   * else the previous timestamp plus one frame.
   */
  private fun runFrame(frameIdx: Int): SparseSynchronizedCombinerResult<T?, O?> {
    val lhsResult = run {
      while (lhs.isNotEmpty()) {
        val head = lhs.first()
        when {
          head.first > frameIdx -> return@run null
          head.first == frameIdx -> return@run lhs.removeAt(0).second
          else -> lhs.removeAt(0)
        }
      }
      null
    }
    val rhsResult = run {
      while (rhs.isNotEmpty()) {
        val head = rhs.first()
        when {
          head.first > frameIdx -> return@run null
          head.first == frameIdx -> return@run rhs.removeAt(0).second
          else -> rhs.removeAt(0)
        }
      }
      null
    }
    logger.debug { "Frame $frameIdx: ($lhsResult, $rhsResult)\n"}
    // Frames without any event advance the timestamp by one frame interval
    currentTimestamp = lhsResult?.timestamp ?: rhsResult?.timestamp ?: (currentTimestamp + 1.0 / framerate)
    return SparseSynchronizedCombinerResult(lhsResult, rhsResult, currentTimestamp)
  }

  private fun triggerIfNeeded(): List<SparseSynchronizedCombinerResult<T?, O?>>? {
    var currentIdx = currentFrameIdx.value
    var startIdx = startFrameIdx.value
    val lhsMaxIdx = if (lhs.isEmpty()) currentIdx else lhs.last().first
    val rhsMaxIdx = if (rhs.isEmpty()) currentIdx else rhs.last().first
    val maxIdx = max(min(lhsMaxIdx, rhsMaxIdx), currentIdx)
    // First trigger jumps to the shared frame: lhs last at 30 and rhs last at 28 give maxIdx 28,
    // so only frame 28 is emitted and earlier entries are discarded.
    if (currentIdx == 0 && maxIdx > 0) {
      currentIdx = maxIdx-1
      startIdx = maxIdx
      startFrameIdx.value = maxIdx
      currentFrameIdx.value = currentIdx
    }

    if (startIdx > 0 && currentIdx < maxIdx) {
      logger.debug { "Merged@${maxIdx-startIdx}; LHS@${max(0, lhsMaxIdx-startIdx)}; RHS@${max(0, rhsMaxIdx-startIdx)}\n" }
      return (++currentIdx..maxIdx) .map { runFrame(it) }.also {
        currentFrameIdx.value = maxIdx
      }
    }
    return null
  }

  override operator fun invoke(p1: T?, p2: O?): List<SparseSynchronizedCombinerResult<T?, O?>>? {
    lock.lock()
    p1?.run {
      // At 30 fps a timestamp of 1.02 s maps to frame round(30.6) = 31.
      val idx = (timestamp * framerate).roundToInt()
      lhs.add(idx to this)
      // Drops the oldest entries so at most maxCacheSize - 1 remain queued.
      while (lhs.size >= maxCacheSize) lhs.removeAt(0)
    }

    p2?.run {
      val idx = (timestamp * framerate).roundToInt()
      rhs.add(idx to this)
      while (rhs.size >= maxCacheSize) rhs.removeAt(0)
    }

    val result = triggerIfNeeded()
    lock.unlock()
    return result
  }
}
