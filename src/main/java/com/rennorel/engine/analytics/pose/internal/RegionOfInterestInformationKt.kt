/*
 * Converts back to the public region type, dropping symmetry and label.
 */
@file:JvmName("RegionOfInterestInformationKt")

package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.RegionOfInterest

internal fun RegionOfInterestInformation.toRegionOfInterest() = RegionOfInterest(roi, id)
