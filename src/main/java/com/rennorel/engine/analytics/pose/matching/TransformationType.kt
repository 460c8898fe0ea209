/*
 * Enumerates eight combinations of aligning to Y, flipping Y and rotating around, including none.
 */
package com.rennorel.engine.analytics.pose.matching

internal enum class TransformationType {

    NONE,
    ROTATED_AROUND_Y,
    ALIGNED_TO_Y,
    ALIGNED_TO_Y_AND_ROTATED_AROUND,
    FLIPPED_Y,
    ALIGNED_TO_Y_AND_FLIPPED_Y,
    FLIPPED_Y_AND_ROTATED_AROUND,
    ALIGNED_TO_Y_AND_FLIPPED_Y_AND_ROTATED_AROUND

}
