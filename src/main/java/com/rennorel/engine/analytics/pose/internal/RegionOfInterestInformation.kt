/*
 * Bundles a rotated region of interest with an id, a symmetry and a label.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.math.RotatedRect

data class RegionOfInterestInformation(
    val roi: RotatedRect,
    val id: Int = -1,
    val symmetry: Symmetry = Symmetry.Unknown,
    val label: Int = -1,
) {
    /**
     * Keeps only the rect and id, so symmetry and label take their defaults.
     */
    constructor(roi: RegionOfInterest) : this(roi.roi, roi.id)
}
