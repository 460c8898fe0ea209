package com.rennorel.engine.analytics.pose.components

/**
 * Settings one person tracking mode carries; trackMaxAliveTime becomes the first MOTParameters
 * argument, the others its distance threshold, quantization factor and track removal flag.
 */
data class PersonTrackingModeParameters(val trackMaxAliveTime: Float,
                                        val distanceThreshold : Int,
                                        val distanceThresholdQuantizationFactor : Int,
                                        val RemoveShortAndLatelyNotUpdatedTracks: Boolean) {

}
