/*
 * A single serializable fallback keypoint with Unknown symmetry and the default keypoint type, for
 * use where no specific keypoint is known.
 */
package com.rennorel.engine.analytics.pose.semantic

import kotlinx.serialization.Serializable

object PlainKeyPoints {
    @Serializable
    object GenericKeyPoint : KeyPoint {
        override val name: String = "GenericKeyPoint"
        override val symmetry: Symmetry = Symmetry.Unknown
        override val type: KeyPointType = PlainKeyPointTypes.DefaultKeyPointType
    }
}
