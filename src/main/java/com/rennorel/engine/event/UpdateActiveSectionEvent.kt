/*
 * a serializable public event reporting an object's active section out of availableSections, both
 * Int2, with the object named by id; timestamp and uid are filled in at construction.
 */
package com.rennorel.engine.event

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.math.Int2
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * EncodeDefault forces timestamp and uid to be written even at their defaults, so decoding keeps
 * them instead of generating new ones.
 */
@Serializable
data class UpdateActiveSectionEvent(
  override val id: String,
  val availableSections: Int2,
  val activeSection: Int2,
  @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
  @EncodeDefault override val uid: Long = Event.uid(),
) : UpdateObjectPropertyEvent, PublicEvent {
  /**
   * the companion doubles as this event's spec, so the class name alone serves as its
   * PublicEventSpec.
   */
  companion object : PublicEventSpec<UpdateActiveSectionEvent> by publicEvent(
    "Updates the currently active section for an object"
  )

  /**
   * reads the id from any HasIdentifier; timestamp and uid take their defaults.
   */
  constructor(obj: HasIdentifier, availableSections: Int2, activeSection: Int2) : this(
    obj.id,
    availableSections,
    activeSection,
  )
}
