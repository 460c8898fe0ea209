package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.math.shape.CircleArea

import kotlinx.serialization.Serializable

/**
 * Kick-off area shaped as a circle.
 */
@Serializable
data class KickOffCircleArea(
  override val id: String,
  override val shape: CircleArea
) : KickOffArea<CircleArea> {

  companion object {

    /**
     * default() uses this id unless another is passed, so every default area carries the same id.
     */
    const val DEFAULT_ID = "_default_kickoff_circle_area"

    /**
     * Creates a kick-off circle area with a dummy circle shape.
     */
    fun default(id: String = DEFAULT_ID): KickOffCircleArea = KickOffCircleArea(
      id,
      CircleArea.dummy()
    )
  }

  /**
   * Called without an argument, updateType takes the interface default, Update.
   */
  override fun createUpdateEvent(updateType: UpdateObjectType): PublicEvent = KickOffCircleAreaUpdateEvent(
    this, updateType
  )
}
