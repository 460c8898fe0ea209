/*
 * Wraps a native palm detector reached through JNI and turns raw box and score tensors into palm
 * detections, one batch entry at a time. The constructor creates the native detector and dispose
 * deletes it. For each entry, postProcess cuts that entry's bytes out of both input buffers, runs
 * native decoding into a fresh native detection list, reads each result into a
 * HandPalmDetection2D, passes the list to the callback and then frees the native list.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.HandPalmDetection2D
import com.rennorel.engine.analytics.pose.nativemediapipecore.mediapipecoreJNI
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_rect_from_center
import com.rennorel.engine.ml.ByteBufferFloatMultiArray
import com.rennorel.engine.ml.FloatMultiArray

class PalmNative(minConfidenceThreshold: Float, minNMSSuppressionThreshold: Float) : Disposable {
    private val detectorPtr = mediapipecoreJNI.mp_core_palm_detector_new(minConfidenceThreshold, minNMSSuppressionThreshold)

    override fun dispose() {
        mediapipecoreJNI.mp_core_palm_detector_delete(detectorPtr)
    }

    fun postProcess(
        raw_boxes: FloatMultiArray,
        raw_scores: FloatMultiArray,
        width: Int,
        height: Int,
        callback: (Int, List<HandPalmDetection2D>) -> Unit
    ) {
        // Dimension 1 counts entries and dimensions 2 and 3 multiply into floats per entry; shape
        // [1, 2, 896, 18] gives B = 2 and boxesSize = 16128.
        val B = raw_boxes.shape[1]
        val boxesSize = raw_boxes.shape[2]*raw_boxes.shape[3]
        val scoresSize = raw_scores.shape[2]*raw_scores.shape[3]

        (0 until B).forEach { idx ->
            val palmDetections = mediapipecoreJNI.mp_core_palm_detections_new()

            // slice gives its own position and limit, so moving them leaves the shared buffer's
            // position untouched.
            val boxesBB = (raw_boxes as ByteBufferFloatMultiArray).buffer.slice()
            // With boxesSize 16128, entry 1 spans bytes 64512 up to 129024.
            boxesBB.position(idx * boxesSize * Float.SIZE_BYTES)
            boxesBB.limit((idx + 1) * boxesSize * Float.SIZE_BYTES)
            val boxesBuf = boxesBB.slice()

            val scoresBB = (raw_scores as ByteBufferFloatMultiArray).buffer.slice()
            scoresBB.position(idx * scoresSize * Float.SIZE_BYTES)
            scoresBB.limit((idx + 1) * scoresSize * Float.SIZE_BYTES)
            val scoresBuf = scoresBB.slice()

            mediapipecoreJNI.mp_core_palm_detector_process(
                detectorPtr,
                palmDetections,
                boxesBuf,
                scoresBuf,
                width,
                height
            )
            val size = mediapipecoreJNI.mp_core_palm_detections_size(palmDetections)

            val detections = mutableListOf<HandPalmDetection2D>()
            for (i in 0L until size) {
                val pal = mediapipecoreJNI.mp_core_palm_detections_at(palmDetections, i)
                // Entries returned as 0 are skipped, so the list may be shorter than size.
                if (pal != 0L) {
                    val palmHeight = mediapipecoreJNI.mp_core_palm_height(pal)
                    val palmWidth = mediapipecoreJNI.mp_core_palm_width(pal)
                    val rect = make_rect_from_center(
                        mediapipecoreJNI.mp_core_palm_x_center(pal),
                        mediapipecoreJNI.mp_core_palm_y_center(pal),
                        palmWidth, palmHeight,
                    )
                    val rotation = mediapipecoreJNI.mp_core_palm_rotation(pal)
                    val score = mediapipecoreJNI.mp_core_palm_score(pal)
                    detections += HandPalmDetection2D(
                        rotRect = RotatedRect(rect, rotation),
                        score = score
                    )
                }
            }
            callback(idx, detections.toList())

            // Freed only after every value has been read into Kotlin objects and the callback has
            // returned.
            mediapipecoreJNI.mp_core_palm_detections_delete(palmDetections)
        }
    }
}
