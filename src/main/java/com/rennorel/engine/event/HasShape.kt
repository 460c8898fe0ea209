/*
 * lets shaped objects satisfy HasAnchor by taking their anchor from the shape.
 */
package com.rennorel.engine.event

import com.rennorel.engine.math.shape.Anchor
import com.rennorel.engine.math.shape.Shape

interface HasShape<S : Shape> : HasAnchor {
  val shape: S
  override val anchor: Anchor get() = shape.anchor
}
