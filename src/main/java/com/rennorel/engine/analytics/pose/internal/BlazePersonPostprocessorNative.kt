/*
 * Turns raw box and score tensors into person detections through a native detector reached over
 * JNI. The native detector handle is created once and must be released with `dispose`.
 * `postProcess` splits both tensors into one byte window per batch entry and runs the native
 * process call on each. It then reads every non-null detection from a native list into
 * `PersonDetection2D` objects, hands them to the callback with the batch index, and frees that
 * native list.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PersonDetection2D
import com.rennorel.engine.analytics.pose.nativemediapipecore.mediapipecoreJNI
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_rect_from_center
import com.rennorel.engine.ml.ByteBufferFloatMultiArray
import com.rennorel.engine.ml.FloatMultiArray

class BlazePersonPostprocessorNative(
    boxScaleX: Float = 1.0f,
    boxScaleY: Float = 1.0f,
    confidenceThreshold: Float = 0.5f
) : Disposable {
    /**
     * Native handle shared by every `postProcess` call; `postProcess` should only be called before
     * `dispose`.
     */
    private val detectorPtr =
        mediapipecoreJNI.mp_core_person_detector_new(boxScaleX, boxScaleY, confidenceThreshold)

    override fun dispose() {
        mediapipecoreJNI.mp_core_person_detector_delete(detectorPtr)
    }

    /**
     * Runs the native detector once per batch entry and reports the detections of each entry to [callback]
     */
    fun postProcess(
        raw_boxes: FloatMultiArray,
        raw_scores: FloatMultiArray,
        width: Int,
        height: Int,
        callback: (Int, List<PersonDetection2D>) -> Unit
    ) {
        // The two innermost box dimensions make up one batch entry, the third one counts the entries
        val shape = raw_boxes.shape.reversedArray()
        // For boxes shaped [2, 100, 12], the reversed shape is [12, 100, 2], which gives a stride
        // of 1200 floats and 2 batches.
        val boxesStride = shape[0] * shape[1]
        val batches = shape[2]
        // Scores are read as a 4-D shape whose last two dimensions make up one batch entry.
        val scoresStride = raw_scores.shape[2] * raw_scores.shape[3]
        for (batch in 0 until batches) {
            val detections = mediapipecoreJNI.mp_core_person_detections_new()
            // The cast fails for any other array type. The first `slice` gives a view starting at
            // zero, position and limit select the entry's bytes (batch 1 with a stride of 1200
            // covers bytes 4800 to 9600), and the second `slice` turns that window into a buffer
            // that starts at zero.
            val boxes = (raw_boxes as ByteBufferFloatMultiArray).buffer
                .slice()
                .apply { position(batch * boxesStride * Float.SIZE_BYTES) }
                .apply { limit((batch + 1) * boxesStride * Float.SIZE_BYTES) }
                .slice()
            val scores = (raw_scores as ByteBufferFloatMultiArray).buffer
                .slice()
                .apply { position(batch * scoresStride * Float.SIZE_BYTES) }
                .apply { limit((batch + 1) * scoresStride * Float.SIZE_BYTES) }
                .slice()
            mediapipecoreJNI.mp_core_person_detector_process(detectorPtr, detections, boxes, scores, width, height)
            val result = ArrayList<PersonDetection2D>().apply {
                for (index in 0L until mediapipecoreJNI.mp_core_person_detections_size(detections)) {
                    val item = mediapipecoreJNI.mp_core_person_detections_at(detections, index)
                    // Null detections are skipped
                    if (item == 0L) continue
                    val h = mediapipecoreJNI.mp_core_person_height(item)
                    val w = mediapipecoreJNI.mp_core_person_width(item)
                    val r = make_rect_from_center(
                        mediapipecoreJNI.mp_core_person_x_center(item),
                        mediapipecoreJNI.mp_core_person_y_center(item),
                        w,
                        h
                    )
                    val rotation = mediapipecoreJNI.mp_core_person_rotation(item)
                    val score = mediapipecoreJNI.mp_core_person_score(item)
                    add(PersonDetection2D(RotatedRect(r, rotation), score))
                }
            }
            // The callback gets a copy, and the native list is deleted only after the callback
            // returns.
            callback(batch, result.toList())
            mediapipecoreJNI.mp_core_person_detections_delete(detections)
        }
    }
}
