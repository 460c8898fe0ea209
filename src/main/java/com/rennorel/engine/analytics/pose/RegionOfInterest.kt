/*
 * Pairs a rotated rectangle with an integer id and maps it between 2D coordinate spaces;
 * transforming returns a copy that keeps the id.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.RotatedRect
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class RegionOfInterest(val roi: RotatedRect, @EncodeDefault val id: Int = -1) : Is2dObject<RegionOfInterest> {
    override fun transform2d(
        affineTransform: Float3x3, round: Boolean
    ): RegionOfInterest {
        return copy(roi = roi.transformRect(affineTransform, round))
    }
}
