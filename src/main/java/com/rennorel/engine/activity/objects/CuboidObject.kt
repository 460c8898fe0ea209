/*
 * Serializable pairing of a string identifier with a Cuboid shape, usable wherever HasIdentifier
 * or HasShape<Cuboid> is expected.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.math.shape.Cuboid
import kotlinx.serialization.Serializable

@Serializable data class CuboidObject(
    override val id: String,
    override val shape : Cuboid,
): HasIdentifier, HasShape<Cuboid>
