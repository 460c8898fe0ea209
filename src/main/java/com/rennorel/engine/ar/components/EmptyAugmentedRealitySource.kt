package com.rennorel.engine.ar.components

import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.ar.SessionDelegate

/** This empty source will never emit frames. */
object EmptyAugmentedRealitySource : AugmentedRealitySource {
  /**
   * Both calls do nothing, because this source never emits frames and so never needs to track a
   * delegate.
   */
  override fun subscribe(sessionDelegate: SessionDelegate) {}

  override fun unsubscribe(sessionDelegate: SessionDelegate) {}
}
