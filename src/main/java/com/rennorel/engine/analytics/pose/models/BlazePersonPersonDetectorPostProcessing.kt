/*
 * Turns a model's box and class output tensors into person detections through a native
 * postprocessor built from the config on first use, keeping at most config.topN of them. One lock
 * covers both postprocessing and disposal. The disposed flag is set under that lock, so once
 * dispose returns, extraction returns an empty list and never touches the released native object.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.PersonDetection2D
import com.rennorel.engine.analytics.pose.internal.BlazePersonPostprocessorNative
import com.rennorel.engine.analytics.pose.models.person.IPersonDetectorPostProcessing
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.ml.Feature
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class BlazePersonPersonDetectorPostProcessing(
    override val config: BlazePersonPersonDetectorConfig,
) : IPersonDetectorPostProcessing, Disposable {

    private val nativePostprocessor by lazyThreadSafe {
        BlazePersonPostprocessorNative(
            config.boxScaleFactorX,
            config.boxScaleFactorY,
            config.confidenceThreshold,
        )
    }

    private val lock = ReentrantLock()
    private var disposed by threadSafe(false)

    override fun dispose() {
        lock.withLock {
            nativePostprocessor.dispose()
            disposed = true
        }
    }

    override fun extractBoundingBoxes(featureSet: Map<String, Feature>): List<PersonDetection2D> {
        // If either tensor is absent from the feature map, an empty list is returned before the
        // lock is taken.
        val results = featureSet[config.boxTensorOutputName]?.asFloatMultiArray() ?: return emptyList()
        val scores =
            featureSet[config.classTensorOutputName]?.asFloatMultiArray() ?: return emptyList()
        val allDetections = mutableListOf<PersonDetection2D>()
        lock.withLock {
            // The native postprocessor must not be used after dispose
            if (disposed) return emptyList()
            // The callback appends each batch of detections to allDetections, which holds the
            // results once the call returns.
            nativePostprocessor.postProcess(
                results,
                scores,
                1,
                1,
            ) { _, detections ->
                allDetections.addAll(detections)
            }
        }
        // Keeps the first topN detections in the order the callback delivered them; a topN of 0
        // gives an empty list.
        return allDetections.take(config.topN)
    }
}
