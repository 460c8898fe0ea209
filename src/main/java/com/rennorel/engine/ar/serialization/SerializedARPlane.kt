package com.rennorel.engine.ar.serialization

import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.ar.ARPlaneAlignment
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.shape.Anchor

/**
 * What [ARPlaneSerializer] decodes; equals and hashCode come from all eight properties.
 */
internal data class SerializedARPlane(
    override val size: Float,
    override val float3Extent: Float3,
    override val float3Location: Float3,
    override val anchor: Anchor,
    override val float3RelativeCenter: Float3,
    override val float3Geometry: List<Float3>,
    override val pose: Float4x4,
    override val alignment: ARPlaneAlignment
) : ARPlane
