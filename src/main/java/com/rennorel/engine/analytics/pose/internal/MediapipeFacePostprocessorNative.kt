/*
 * Contract for disposable native face postprocessors, which decode raw box and score arrays at a
 * given width and height and report detections per region through a callback.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.FaceDetection2D
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.ml.FloatMultiArray

internal interface MediapipeFacePostprocessorNative : Disposable {
    open fun postProcess(
        raw_boxes: FloatMultiArray,
        raw_scores: FloatMultiArray,
        width: Int,
        height: Int,
        callback: (region: Int, faceDetection: List<FaceDetection2D>) -> Unit
    )
}
