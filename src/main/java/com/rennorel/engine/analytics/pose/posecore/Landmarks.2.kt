package com.rennorel.engine.analytics.pose.posecore

/**
 * Sentinel score stored for a landmark that is not valid.
 */
const val SCORE_OF_INVALID_LANDMARK = -1f

fun ChannelFormat.supportsScore(): Boolean =
    when (this) {
        ChannelFormat.LOCATION3D_SCORE -> true
        ChannelFormat.LOCATION3D_SCORE_AMBIGUITY -> true
        else -> false
    }

/**
 * Only the ambiguity format returns true, so any format supporting ambiguity also supports score.
 */
fun ChannelFormat.supportsAmbiguity(): Boolean =
    when (this) {
        ChannelFormat.LOCATION3D_SCORE_AMBIGUITY -> true
        else -> false
    }


/**
 * Returns the mutable instance, typed as read-only Landmarks.
 */
fun emptyLandmarks(namedCoordinateSystem: NamedCoordinateSystem): Landmarks = emptyMutableLandmarks(namedCoordinateSystem)
fun emptyLandmarks(flags: Long): Landmarks = emptyMutableLandmarks(flags)

fun emptyMutableLandmarks(namedCoordinateSystem: NamedCoordinateSystem): MutableLandmarks {
    val metadata = LandmarkModelMetadata(emptyMap(), namedCoordinateSystem)
    // Both counts are zero and the data array is empty. LOCATION3D carries no score channel.
    return MutableLandmarks(0, 0, ChannelFormat.LOCATION3D, FloatArray(0), metadata)
}

fun emptyMutableLandmarks(flags: Long): MutableLandmarks {
    val metadata = LandmarkModelMetadata(emptyMap(), flags)
    return MutableLandmarks(0, 0, ChannelFormat.LOCATION3D, FloatArray(0), metadata)
}
