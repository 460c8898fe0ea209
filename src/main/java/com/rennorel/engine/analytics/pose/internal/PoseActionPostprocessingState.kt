package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.models.PoseActionModel
import com.rennorel.engine.analytics.pose.semantic.actions.Action
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose.semantic.actions.ActionStatus
import com.rennorel.engine.base.CircularArray
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.argmax
import com.rennorel.engine.math.softmax
import com.rennorel.engine.ml.Feature
import kotlin.math.max

class PoseActionPostprocessingState(
    val actionModel: PoseActionModel,
    val framerate: Double,
    val thresh: Float,
    val minDist: Int = 5,
    val modelFuture: Int = 5,
) : Disposable {

  /**
   * Entries needed to judge one peak: minDist before it, the peak, and max(minDist, modelFuture)
   * after it. With the defaults 5 and 5 this is 5 + 1 + 5 = 11.
   */
  private val windowLen = max(minDist, modelFuture) + 1 + minDist

  internal val history = CircularArray(arrayOfNulls<PoseActionModelResult>(windowLen))

  /**
   * Index of the last detected peak within the window. Decremented on every pop as the window
   * slides forward.
   */
  private var lastPeak by threadSafe(0)

  /** Returns detection if we can detect the action now */
  internal fun pop(): ActionDetection? {
    // Peaks are only judged over a full window, so nothing is reported until windowLen results
    // have been pushed.
    if (history.size != windowLen) {
      return null
    }

    lastPeak--

    val confs = history.map { it.confidence }
    val (idx, conf) = argmax(confs.toFloatArray()) ?: return null

    val timestamp = history[idx].timestamp
    val clsIdx = history[idx].classIndex
    logger.debug { "Confidence: ---}> $conf " }

    // The peak must beat thresh (NaN fails), lie more than minDist after the previous peak, and
    // not fall in the last minDist slots, where later frames could still outrank it. With 11 slots
    // and minDist 5, idx must be at most 5.
    if (!(conf > thresh) || idx <= lastPeak + minDist || idx >= windowLen - minDist) {
      return null
    }
    // Later pops measure spacing from this index, so one action is not reported twice.
    lastPeak = idx

    // timestamp shifted by time steps the model predicts into the future
    var timeShifted = timestamp - modelFuture / framerate

    // The model may only predict to the next expected temporal location, which can be off by an arbitrary amount. Therefore, take the closest model input sequence that we have
    val timestamps = history.map { it.timestamp }
    timeShifted = timestamps.getClosestEntry(timeShifted)

    // Throws IllegalStateException when the class index has no identifier.
    check(clsIdx in 0 until actionModel.actionTypeIdentifiers.count())
    { "the provided classMap doesn't fit the provided model. TODO: get classMap directly from model." }

    // get idx of confidence model input series
    val clsInputDataIdx = max(0, (idx - modelFuture))
    val clsTimestamp = history[clsInputDataIdx].timestamp // this being out of sync can be problematic!
    val cls = actionModel.actionTypeIdentifiers[clsIdx]

    logger.debug { "detected $timestamp (delay +${timestamp - timeShifted}s): " +
        "conf=$conf cls=$cls prob=${history[idx].classConfidence} " +
        "[delay pose=${timestamp - clsTimestamp}] [idx=$idx, inputDataIdx=$clsInputDataIdx]"
    }

    return ActionDetection(
        timestamp,
        Action(timestamp, timestamp, cls),
        conf,
        personId = history[clsInputDataIdx].personId,
        status = ActionStatus.Completed
    )
  }

  internal fun push(
      output: Map<String, Feature>,
      timestamp: Double,
      personId: Int,
  ): PoseActionPostprocessingState {
    val outputConfidence = output["confidence/Reshape"]
    val outputClass = output["class/Reshape"]

    require(outputConfidence != null && outputConfidence.toFloatArray().count() == 1)
    { "outputConfidence feature name was set incorrectly in PostprocessingState.kt" }

    require(
        outputClass != null &&
            outputClass.toFloatArray().count() == actionModel.actionTypeIdentifiers.count()
    )
    { "outputClass feature name was set incorrectly in PostprocessingState.kt" }

    // The require checks above make both !! non-null.
    val conf = outputConfidence!!.toFloatArray()[0]
    val classProb = softmax(outputClass!!.toFloatArray())
    // If argmax gives no result, nothing is added and the window does not advance.
    val (classIdx, classConf) = argmax(classProb) ?: return this

    logger.debug { "PostprocessingState push $timestamp: conf=$conf"}

    val result = PoseActionModelResult(conf, timestamp, classIdx, classConf, personId)
    history.add(result)

    return this
  }

  fun reset() {
    lastPeak = 0
    history.clear()
  }

  override fun dispose() {
    history.clear()
  }
}
