/*
 * Exposes pose predictions as parallel per-joint arrays, with size and indices taken from
 * xCoordinates. It rebuilds single KeyPointPrediction objects from those arrays on demand.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.semantic.KeyPoint

interface KeyPointPredictions {
    val keyPoints: Array<KeyPoint>
    val xCoordinates: FloatArray
    val yCoordinates: FloatArray
    val zCoordinates: FloatArray
    val scores: FloatArray
    val indices: IntRange
        get() = xCoordinates.indices

    val notNull: KeyPointPredictions

    /**
     * The other arrays are assumed to have at least this length.
     */
    val size: Int get() = xCoordinates.size

    fun isEmpty(): Boolean {
        return size <= 0
    }

    fun isNotEmpty(): Boolean = !isEmpty()

    /**
     * Reads the same index from all five arrays, so a shorter array throws for a valid x index.
     */
    fun point(index: Int): KeyPointPrediction = KeyPointPrediction(
        keyPoint = keyPoints[index],
        x = xCoordinates[index],
        y = yCoordinates[index],
        z = zCoordinates[index],
        score = scores[index],
    )

    /**
     * Builds a new prediction object for every index on each call.
     */
    fun allPredictions(): Array<KeyPointPrediction> {
        return indices.map { point(it) }.toTypedArray()
    }
}
