/*
 * Anchor holding a fixed pose; the secondary constructors translate the identity matrix, so a bare
 * location becomes a pose with no rotation.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import kotlinx.serialization.Serializable

@Serializable
data class StaticAnchor(override val pose: Float4x4) : Anchor {
    constructor(location: Float3) : this(Float4x4.identity.translate(location))
    constructor(x: Float, y: Float, z: Float) : this(
        make_float3(x, y, z)
    )
}
