package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.event.publicEvent
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.shape.VerticalPlane
import com.rennorel.engine.time.monotonicTimeFraction

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Public event published when a goal is placed in, updated in or removed from the 3D world.
 */
@Serializable
data class GoalUpdateEvent(
  val goal: Goal,
  @EncodeDefault override val type: UpdateObjectType = UpdateObjectType.Update,
  @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
  @EncodeDefault override val uid: Long = Event.uid()
) : UpdateObjectEvent<Goal>, HasShape<VerticalPlane>, PublicEvent {

  /**
   * Returns the wrapped goal itself, so obj and goal always name the same object.
   */
  override val obj: Goal
    get() = goal

  /**
   * The event id is the goal's id, so all events about one goal share it.
   */
  override val id: String
    get() = goal.id

  // Shape and position come from the goal; anchor and pose keep the HasShape defaults.
  override val shape: VerticalPlane
    get() = goal.shape

  override val position: Float3
    get() = goal.position

  /**
   * The documentation names placing and removal; which one happened is carried by type, which
   * defaults to Update.
   */
  companion object : PublicEventSpec<GoalUpdateEvent> by publicEvent<GoalUpdateEvent>(
    documentation = "Indicates that a goal was placed (or removed from) the 3D world"
  )
}
