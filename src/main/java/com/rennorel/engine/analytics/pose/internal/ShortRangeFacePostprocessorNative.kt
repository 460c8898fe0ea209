/*
 * Turns raw short-range face detector tensors into lists of FaceDetection2D by running each batch
 * item through a native detector over JNI. The detector handle lives from construction until
 * dispose. For each item, postProcess gives the native side that item's box and score bytes. It
 * reads back every detection as a centered, rotated rectangle with a score, reports the list with
 * the item index through the callback, then frees the per-item container.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.FaceDetection2D
import com.rennorel.engine.analytics.pose.nativemediapipecore.mediapipecoreJNI
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_rect_from_center
import com.rennorel.engine.ml.ByteBufferFloatMultiArray
import com.rennorel.engine.ml.FloatMultiArray

class ShortRangeFacePostprocessorNative : MediapipeFacePostprocessorNative {
    override fun dispose() = mediapipecoreJNI.mp_core_face_short_range_detector_delete(detectorPtr)

    /**
     * Native detector handle shared by every postProcess call; it stays valid until dispose frees
     * it.
     */
    private val detectorPtr = mediapipecoreJNI.mp_core_face_short_range_detector_new()

    override fun postProcess(
        raw_boxes: FloatMultiArray,
        raw_scores: FloatMultiArray,
        width: Int,
        height: Int,
        callback: Function2<Int, List<FaceDetection2D>, Unit>
    ) {
        // Shape is reversed so that index 2 is the batch dimension
        val shape = raw_boxes.shape.reversedArray()
        // Floats per batch item, the product of the two innermost dimensions: for boxes shaped [2,
        // 896, 16] this is 16 × 896 = 14336, and the loop runs twice.
        val inBatchLength = shape[0] * shape[1]
        val inScoresLength = raw_scores.shape[2] * raw_scores.shape[3]

        for (i in 0 until shape[2]) {
            val ptr = mediapipecoreJNI.mp_core_face_detections_new()
            // The first slice gives a view whose position and limit can move without disturbing
            // the shared buffer. Bounds are in bytes, so item 1 of that example spans 57344 to
            // 114688. The second slice rebases the window so the native side sees it starting at
            // zero.
            val boxes_next = (raw_boxes as ByteBufferFloatMultiArray).buffer.slice()
            boxes_next.position(i * inBatchLength * Float.SIZE_BYTES)
            boxes_next.limit((i + 1) * inBatchLength * Float.SIZE_BYTES)
            val boxes_next_cast = boxes_next.slice()

            val scores_next = (raw_scores as ByteBufferFloatMultiArray).buffer.slice()
            scores_next.position(i * inScoresLength * Float.SIZE_BYTES)
            scores_next.limit((i + 1) * inScoresLength * Float.SIZE_BYTES)
            val scores_next_cast = scores_next.slice()

            mediapipecoreJNI.mp_core_face_short_range_detector_process(
                detectorPtr,
                ptr,
                boxes_next_cast,
                scores_next_cast,
                width,
                height
            )

            val size = mediapipecoreJNI.mp_core_face_detections_size(ptr).toInt()
            val list = Array(size) { index ->
                val singlePtr = mediapipecoreJNI.mp_core_face_detections_at(ptr, index.toLong())
                val h = mediapipecoreJNI.mp_core_face_height(singlePtr)
                val w = mediapipecoreJNI.mp_core_face_width(singlePtr)
                val rect = make_rect_from_center(
                    mediapipecoreJNI.mp_core_face_x_center(singlePtr),
                    mediapipecoreJNI.mp_core_face_y_center(singlePtr),
                    w,
                    h
                )
                val rot = mediapipecoreJNI.mp_core_face_rotation(singlePtr)
                val confidence = mediapipecoreJNI.mp_core_face_score(singlePtr)
                val rotated = RotatedRect(rect, rot)
                FaceDetection2D(rotated, confidence)
            }.asList()
            callback.invoke(i, list)

            mediapipecoreJNI.mp_core_face_detections_delete(ptr)
        }
    }

}
