/*
 * Wraps a native full-range face detector reached through JNI and turns raw model output tensors
 * into FaceDetection2D lists, one batch at a time. A native detector is created with each instance
 * and freed by dispose, so postProcess is only usable before dispose. For each batch, postProcess
 * cuts that batch's boxes and scores out of the direct byte buffers, lets the native detector fill
 * a fresh native detections list, and copies each detection's center, size, rotation and score
 * into Kotlin objects. The results go to the callback with the batch index, and the native list is
 * then freed.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.FaceDetection2D
import com.rennorel.engine.analytics.pose.nativemediapipecore.mediapipecoreJNI
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_rect_from_center
import com.rennorel.engine.ml.ByteBufferFloatMultiArray
import com.rennorel.engine.ml.FloatMultiArray

internal class FullRangeFacePostprocessorNative : MediapipeFacePostprocessorNative {

    private val detectorPtr = mediapipecoreJNI.mp_core_face_full_range_detector_new()
    override fun dispose() {
        mediapipecoreJNI.mp_core_face_full_range_detector_delete(detectorPtr)
    }

    override fun postProcess(
        raw_boxes: FloatMultiArray,
        raw_scores: FloatMultiArray,
        width: Int,
        height: Int,
        callback: (Int, List<FaceDetection2D>) -> Unit
    ) {
        // Reading the shape from the end: for a boxes shape of [1, 2304, 16] this gives
        // boxesHeight 16, boxesWidth 2304 and boxesBatches 1, so one batch holds 16 * 2304 = 36864
        // floats.
        val (boxesHeight, boxesWidth, boxesBatches) = raw_boxes.shape.reversedArray()
        val boxesStrideBatch = boxesHeight * boxesWidth

        // The scores shape must have at least four entries; its third and fourth entries give the
        // per-batch float count.
        val (scoresHeight, scoresWidth) = raw_scores.shape.let { (_, _, height, width) ->
            height to width
        }
        val scoresStrideBatch = scoresHeight * scoresWidth
        for (batch in 0 until boxesBatches) {
            val facesNative = mediapipecoreJNI.mp_core_face_detections_new()

            // The first slice gives a view whose positions start at the array's data, and the
            // second slice makes the window for this batch start at index 0. Offsets are in bytes,
            // so with 36864 floats per batch, batch 1 covers bytes 147456 to 294912. The cast
            // fails for any FloatMultiArray that is not a ByteBufferFloatMultiArray.
            val rawBoxesBuffer = (raw_boxes as ByteBufferFloatMultiArray).buffer.slice().apply {
                val start = batch * boxesStrideBatch * Float.SIZE_BYTES
                val end = (batch + 1) * boxesStrideBatch * Float.SIZE_BYTES
                position(start)
                limit(end)
            }.slice()
            val rawScoresBuffer = (raw_scores as ByteBufferFloatMultiArray).buffer.slice().apply {
                val start = batch * scoresStrideBatch * Float.SIZE_BYTES
                val end = (batch + 1) * scoresStrideBatch * Float.SIZE_BYTES
                position(start)
                limit(end)
            }.slice()

            mediapipecoreJNI.mp_core_face_full_range_detector_process(
                detectorPtr,
                facesNative,
                rawBoxesBuffer,
                rawScoresBuffer,
                width,
                height
            )

            val size = mediapipecoreJNI.mp_core_face_detections_size(facesNative)
            val faces = mutableListOf<FaceDetection2D>()
            for (i in 0 until size) {
                val faceNative = mediapipecoreJNI.mp_core_face_detections_at(facesNative, i)
                // A zero pointer from the native list is skipped, so fewer faces than size can be
                // returned.
                if (faceNative != 0L) {
                    val h = mediapipecoreJNI.mp_core_face_height(faceNative)
                    val w = mediapipecoreJNI.mp_core_face_width(faceNative)
                    val rect = make_rect_from_center(
                        mediapipecoreJNI.mp_core_face_x_center(faceNative),
                        mediapipecoreJNI.mp_core_face_y_center(faceNative),
                        w,
                        h
                    )
                    val rotation = mediapipecoreJNI.mp_core_face_rotation(faceNative)
                    val score = mediapipecoreJNI.mp_core_face_score(faceNative)
                    faces.add(
                        FaceDetection2D(
                            RotatedRect(
                                rect,
                                rotation
                            ), score
                        )
                    )
                }
            }
            // The callback gets a copy of the list, and the native detections are freed only after
            // it returns.
            callback(batch, faces.toList())
            mediapipecoreJNI.mp_core_face_detections_delete(facesNative)
        }
    }
}
