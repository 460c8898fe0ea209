/*
 * exposes an object's pose and position, both read from its anchor on each access.
 */
package com.rennorel.engine.event

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.shape.Anchor
import com.rennorel.engine.math.shape.position

interface HasAnchor {
  val anchor: Anchor
  val pose: Float4x4 get() = anchor.pose
  val position: Float3 get() = anchor.position
}
