package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PersonContour
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks

/** A grouping of landmarks and the optionally provided contours. */
internal data class MutableLandmarksAndContours(
    val landmarks: MutableLandmarks,
    val personContours: List<PersonContour>? = null
)
