/*
 * Pairs a timestamp with landmarks and a map from packed person ID and handedness keys to integer
 * indices.
 */
package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.Serializable

@Serializable
data class TimedLandmarks(
    val timestamp: Double,
    @Serializable(with = LandmarksSerializer::class)
    val landmarks: Landmarks,
    val personToObjectIdxMap: Map<PersonIdHandedness, Int>,
)
