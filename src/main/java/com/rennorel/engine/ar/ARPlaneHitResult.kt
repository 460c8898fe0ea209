package com.rennorel.engine.ar

import com.rennorel.engine.math.Float3

/***
 * Hit result on an AR plane.
 *
 * @param plane the hit plane
 * @param floatWorldPosition the intersection of the ray with the real world geometry in world space coordinates.
 */
class ARPlaneHitResult(
    /** Reference back to the hit plane. */
    val plane: ARPlane,
    /** The worldspace position of the intersection. */
    override val floatWorldPosition: Float3
) : ARHitResult
