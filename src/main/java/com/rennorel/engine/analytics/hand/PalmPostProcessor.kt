/*
 * Turns a model's raw box and score outputs into lists of palm detections by handing both arrays
 * to a native post-processor built from the palm config, with an optional override of the minimum
 * confidence. One ReentrantLock keeps post-processing and disposal from overlapping, and once
 * disposed, extraction returns an empty list instead of touching the native object.
 */
package com.rennorel.engine.analytics.hand

import com.rennorel.engine.analytics.pose.HandPalmDetection2D
import com.rennorel.engine.analytics.pose.internal.PalmNative
import com.rennorel.engine.analytics.pose.models.PalmDetectionConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.ml.Feature
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class PalmPostProcessor(
    palmDetectionConfig: PalmDetectionConfig,
    overrideMinConfidenceThreshold: Float? = null
) : Disposable {
    /**
     * Built on first use, so calling dispose before any extraction still constructs the native
     * object only to dispose it.
     */
    private val nativePalmPostprocessor by lazyThreadSafe {
        PalmNative(
            overrideMinConfidenceThreshold ?: palmDetectionConfig.minConfidenceThreshold,
            palmDetectionConfig.minNMSSuppressionThreshold
        )
    }

    /**
     * Index 0 names the boxes and index 1 the scores, so construction fails if the config has
     * fewer than two names.
     */
    private val rawBoxesFeatureName = palmDetectionConfig.featureNames[0]
    private val rawScoresFeatureName = palmDetectionConfig.featureNames[1]

    private val lock = ReentrantLock()
    private var disposed by threadSafe(false)

    /**
     * Calling dispose more than once is harmless because the flag is set after the first call.
     */
    override fun dispose() = lock.withLock {
        if (!disposed) {
            nativePalmPostprocessor.dispose()
            disposed = true
        }
    }

    fun extractBoundingBoxes(
        featureSet: Map<String, Feature>,
        targetImageWidth: Int = 1,
        targetImageHeight: Int = 1
    ): List<List<HandPalmDetection2D>> {
        // If either feature is absent, this returns an empty list without taking the lock.
        val rawBoxes = featureSet[rawBoxesFeatureName]?.asFloatMultiArray() ?: return emptyList()
        val rawScores = featureSet[rawScoresFeatureName]?.asFloatMultiArray() ?: return emptyList()
        val allDetections = mutableListOf<List<HandPalmDetection2D>>()
        lock.withLock {
            // The check sits inside the lock so a concurrent dispose cannot free the native object
            // during postProcess.
            if (disposed) {
                return emptyList()
            }
            // Each callback call appends one inner list and its first argument is ignored, so the
            // result holds one list per callback call.
            nativePalmPostprocessor.postProcess(rawBoxes, rawScores, targetImageWidth, targetImageHeight) { _, detections ->
                allDetections.add(detections)
            }
        }
        return allDetections
    }
}
