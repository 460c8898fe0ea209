/*
 * an event relating two objects of arbitrary, possibly different, types A and B.
 */
package com.rennorel.engine.event

interface InteractionEvent<A, B> : Event {
  val objA: A
  val objB: B
}
