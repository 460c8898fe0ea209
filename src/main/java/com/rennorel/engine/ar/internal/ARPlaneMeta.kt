/*
 * Keeps a snapshot of an ARPlane as plain stored properties, so the snapshot can be encoded with
 * kotlinx.serialization.
 */
package com.rennorel.engine.ar.internal

import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.ar.ARPlaneAlignment
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.shape.StaticAnchor
import kotlinx.serialization.Serializable

@Serializable
internal data class ARPlaneMeta(
    override val size: Float,
    override val float3Extent: Float3,
    override val float3Location: Float3,
    override val anchor: StaticAnchor,
    override val float3RelativeCenter: Float3,
    override val float3Geometry: List<Float3>,
    override val pose: Float4x4,
    override val alignment: ARPlaneAlignment,
) : ARPlane {
    /**
     * Copies each value from the given plane except its anchor, which is rebuilt as a StaticAnchor
     * from that plane's pose.
     */
    constructor(plane: ARPlane) : this(
        size = plane.size,
        float3Extent = plane.float3Extent,
        float3Location = plane.float3Location,
        anchor = StaticAnchor(plane.pose),
        float3RelativeCenter = plane.float3RelativeCenter,
        float3Geometry = plane.float3Geometry,
        pose = plane.pose,
        alignment = plane.alignment,
    )
}
