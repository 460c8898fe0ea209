package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.models.HandPoseModel
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

/** Configuration for a hand pose estimator. */
class HandPoseConfig : ComponentConfig() {
  /** Path to model config. */
  var handPoseModelConfig: String by parameter(HandPoseModelParam)
  /** Number of hands to process per frame. */
  var maxNumberOfHandsPerFrame: Int by parameter(MaxNumberOfHandsPerFrame)
  /** Target number of prediction cycles per second. */
  var framesPerSecond: Int by parameter(HandPoseTargetFPS)
  /** Maximum concurrency. */
  var maxConcurrency: Int by parameter(HandPoseMaxConcurrency)
  /** Maximum queue size. */
  var maxQueueSize: Int by parameter(HandPoseMaximumInboundQueueSize)
  /** Minimum handedness threshold. */
  var handednessThreshold: Float by parameter(HandPoseHandednessThreshold)
  /** Preferred handedness to use with handedness threhsold. */
  var preferredHandedness: Handedness by parameter(HandPosePreferredHandedness)
  /** Average size of a hand. */
  var handSize: Float by parameter(HandSize)

  /** Model configuration. */
  var handPoseModel: HandPoseModel by lazyThreadSafe {
    // The model is loaded from the path in handPoseModelConfig on the first read of handPoseModel,
    // not when the config is built. Set the path before anything reads handPoseModel, because the
    // load uses whatever value the path holds at that moment.
    ResourceManager.loadByPath(handPoseModelConfig, HandPoseModel.serializer())
  }
}
