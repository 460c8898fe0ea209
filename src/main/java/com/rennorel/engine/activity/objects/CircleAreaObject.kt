/*
 * Serializable data class that pairs a string id with a CircleArea shape, exposing both through
 * HasIdentifier and HasShape.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.math.shape.CircleArea
import kotlinx.serialization.Serializable

@Serializable
data class CircleAreaObject(
    override val id: String,
    override val shape: CircleArea
) : HasIdentifier, HasShape<CircleArea>
