/*
 * an interaction event that also records, as a Float3, where the two objects intersect.
 */
package com.rennorel.engine.event

import com.rennorel.engine.math.Float3

interface IntersectionEvent<A, B> : InteractionEvent<A, B> {
  val location: Float3
}
