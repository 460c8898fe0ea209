/*
 * Serializable public event with a timestamp, hints and uid; @EncodeDefault writes the empty hint
 * list and the default uid into the output.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * A user experience event that can be sent over to the UX
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class UxEvent(override val timestamp: Double, @EncodeDefault val hints: List<UxHint> = listOf(), @EncodeDefault override val uid: Long = Event.uid()) :
  PublicEvent, UxEventTransformable {
  /**
   * Uses monotonicTimeFraction() as the timestamp, with no hints and a fresh Event.uid().
   */
  constructor() : this(monotonicTimeFraction())
  constructor(hint: UxHint) : this(listOf(hint))
  constructor(hints: List<UxHint>) : this(monotonicTimeFraction(), hints)

  /**
   * UxEvent's companion delegates to UxEventSpec, so the class name itself serves as its spec.
   */
  companion object : PublicEventSpec<UxEvent> by UxEventSpec("Debug Public Event")

  override fun asUxEvent(): UxEvent {
    return this
  }
}
