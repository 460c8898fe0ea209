/*
 * Serializable format variants, each pairing a length with a version.
 */
package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.Serializable

@Serializable
enum class LandmarkObjectPropertyFormat(val length: Int, val version: Int) {
    V0(4, 0),
    /**
     * Length evaluates to 20.
     */
    V1(4 + 4 * 4, 1);

    companion object {
        val default = V1
    }

}
