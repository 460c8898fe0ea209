package com.rennorel.engine.ar

import com.rennorel.engine.math.Float3

/** Represents a hit result at an intersection between a 3d ray and the real world. */
interface ARHitResult {

  /**
   * The worldspace position of the intersection.
   *
   * @return The worldspace position of the intersection.
   */
  val floatWorldPosition: Float3
}
