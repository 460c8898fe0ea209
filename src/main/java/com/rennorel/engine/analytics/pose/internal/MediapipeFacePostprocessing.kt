/*
 * Turns a model's raw box and score tensors into per-region lists of face detections by passing
 * them to a native postprocessor chosen from the config. The native object is created lazily on
 * first use. One lock serializes postprocessing against dispose, so once disposed, every later
 * call returns an empty list without reaching the native code.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.FaceDetection2D
import com.rennorel.engine.analytics.pose.models.FaceDetectionConfig
import com.rennorel.engine.analytics.pose.models.NativeFacePostprocessorType
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.ml.Feature
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class MediapipeFacePostprocessing(val faceDetectionConfig: FaceDetectionConfig) : Disposable{

    /**
     * Chosen once from nativeFacePostprocessorType; the when covers both enum values, so it needs
     * no else branch.
     */
    internal val nativeFacePostprocessor: MediapipeFacePostprocessorNative by lazyThreadSafe {
        when(faceDetectionConfig.nativeFacePostprocessorType) {
            NativeFacePostprocessorType.ShortRange -> {
                ShortRangeFacePostprocessorNative()
            }
            NativeFacePostprocessorType.FullRange -> {
                FullRangeFacePostprocessorNative()
            }
        }
    }

    private val lock = ReentrantLock()

    /**
     * Written only inside the lock in dispose and read inside the same lock in
     * extractBoundingBoxes.
     */
    protected var disposed by threadSafe(false)



    override fun dispose() {
        lock.withLock {
            nativeFacePostprocessor.dispose()
            disposed = true
        }
    }

    /**
     * Returns an empty list when either tensor is missing from featureSet or the postprocessor is
     * disposed; the defaults of 1 pass a unit size to the native code.
     */
    fun extractBoundingBoxes(
        featureSet: Map<String, Feature>,
        targetImageWidth: Int = 1,
        targetImageHeight: Int = 1
    ): List<List<FaceDetection2D>> {

        featureSet[faceDetectionConfig.boxTensorOutputName]?.asFloatMultiArray()?.also { boxes ->
            featureSet[faceDetectionConfig.classTensorOutputName]?.asFloatMultiArray()?.also { scores ->
                val detections = mutableListOf<List<FaceDetection2D>>()

                lock.withLock {
                    if(disposed) {
                        return emptyList()
                    }
                    // Each callback call appends one region's detections, so the result follows
                    // the order in which the native code reports regions; the region index is
                    // dropped.
                    nativeFacePostprocessor.postProcess(boxes,
                        scores,
                        targetImageWidth,
                        targetImageHeight
                    ) { index, regionDetections ->
                        detections.add(regionDetections)
                    }
                }

                return detections
            }
        }

        return emptyList()
    }
}
