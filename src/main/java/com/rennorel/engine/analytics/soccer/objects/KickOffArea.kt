package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.math.shape.Shape

/**
 * An identifiable area of the pitch used for the kick-off.
 */
interface KickOffArea<S : Shape> : HasIdentifier, HasShape<S> {
  /**
   * Creates the public event announcing this area with the given update type.
   */
  fun createUpdateEvent(updateType: UpdateObjectType = UpdateObjectType.Update): PublicEvent
}
