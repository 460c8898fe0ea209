/*
 * Pairs a string identifier with a sphere shape as a serializable value, exposed through both the
 * identifier and shape interfaces.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.math.shape.Sphere
import kotlinx.serialization.Serializable

@Serializable
data class SphereObject(override val id: String, override val shape: Sphere) : HasIdentifier, HasShape<Sphere>
