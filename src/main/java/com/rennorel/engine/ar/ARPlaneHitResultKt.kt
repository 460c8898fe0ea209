/*
 * Returns the plane hit with the largest plane size, or null if there is none.
 */
package com.rennorel.engine.ar

fun <T : ARHitResult> List<T>.hitWithLargestPlane(): ARHitResult? {
    return asSequence()
        .filterIsInstance<ARPlaneHitResult>()
        .maxByOrNull { it.plane.size }
}
