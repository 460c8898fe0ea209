/*
 * A serializable data record that pairs a string id with a RectArea shape, satisfying both the
 * identifier and shape interfaces.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.math.shape.RectArea
import kotlinx.serialization.Serializable

@Serializable
data class RectAreaObject(override val id: String,
                          override val shape: RectArea
                          ): HasIdentifier, HasShape<RectArea>
