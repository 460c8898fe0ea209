/*
 * Drives the native detectors through their JNI bindings with hand-made raw model outputs and
 * checks the decoded regions. Each test fills direct buffers of box values and score logits,
 * creates a detector and a detection list, and runs process on them. It then reads every
 * detection's centre, size, rotation and score through accessor functions, and deletes the list
 * and the detector, which are native handles made by the matching new calls. The palm, face and
 * person detectors are covered: anchor decoding, region shaping and the merging of overlapping
 * palms.
 */
package com.rennorel.engine.analytics.pose.nativemediapipecore

import com.rennorel.engine.analytics.pose.nativemediapipecore.mediapipecoreJNI as J
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp

/** Raw detector outputs as the callers slice them: [anchors] score logits (all -100) and [coords] box values each. */
private class Outputs(anchors: Int, private val coords: Int) {
    /**
     * Direct buffers in native byte order hold four bytes per float, so the native side can read
     * them as float arrays; anchor a's values start at byte a * coords * 4.
     */
    val boxes: ByteBuffer = ByteBuffer.allocateDirect(anchors * coords * 4).order(ByteOrder.nativeOrder())
    /**
     * Every logit starts at -100, whose sigmoid is about zero, so only anchors given a score by
     * set can pass a detector's threshold.
     */
    val scores: ByteBuffer = ByteBuffer.allocateDirect(anchors * 4).order(ByteOrder.nativeOrder())
        .apply { repeat(anchors) { putFloat(it * 4, -100f) } }

    /**
     * The values fill the anchor's leading coordinates in order, and any coordinates not passed
     * keep the zero that a newly allocated buffer holds.
     */
    fun set(anchor: Int, logit: Float, vararg values: Float) {
        scores.putFloat(anchor * 4, logit)
        values.forEachIndexed { i, v -> boxes.putFloat((anchor * coords + i) * 4, v) }
    }
}

private fun sigmoid(x: Float) = 1f / (1f + exp(-x))

/** Each detection as centre x, y, width, height, rotation and score. */
private fun read(list: Long, size: (Long) -> Long, at: (Long, Long) -> Long, vararg get: (Long) -> Float) =
    (0 until size(list)).map { i -> at(list, i).let { p -> FloatArray(get.size) { get[it](p) } } }

class MediapipeCoreJniTest {

    private fun palms(out: Outputs, status: Int = 0): List<FloatArray> {
        val detector = J.mp_core_palm_detector_new(0.2f, 0.3f)
        val list = J.mp_core_palm_detections_new()
        // The last two arguments are the image size: with 1 x 1 the regions stay normalized, while
        // the face test passes 200 x 100 and gets pixels. The returned status must equal the one
        // the caller expects.
        assertEquals(status, J.mp_core_palm_detector_process(detector, list, out.boxes, out.scores, 1, 1))
        return read(list, J::mp_core_palm_detections_size, J::mp_core_palm_detections_at, J::mp_core_palm_x_center,
            J::mp_core_palm_y_center, J::mp_core_palm_width, J::mp_core_palm_height, J::mp_core_palm_rotation,
            J::mp_core_palm_score).also { J.mp_core_palm_detections_delete(list); J.mp_core_palm_detector_delete(detector) }
    }

    // 192 x 192 palm model: 2016 anchors of 18 values (box, 7 keypoints). Anchor 600 is cell (12, 12) of the
    // stride-8 map, centred at 12.5 / 24; offsets are in input pixels. Wrist (kp 0) left of the middle finger (kp 2).
    private val palmAt600 = floatArrayOf(-4f, -4f, 48f, 48f, -23.2f, -4f, 0f, 0f, 15.2f, -4f)

    @Test
    fun palmIsDecodedFromItsAnchorIntoTheHandRegionTurnedToTheFingers() {
        val out = Outputs(2016, 18).apply { set(600, 3f, *palmAt600) }
        // Box centre 0.5, side 0.25, turned a quarter clockwise, shifted half its height to the fingers, x 2.6.
        assertArrayEquals(floatArrayOf(0.625f, 0.5f, 0.65f, 0.65f, (PI / 2).toFloat(), sigmoid(3f)), palms(out).single(), 1e-4f)

        // Buffers sized for 100 anchors instead of the model's 2016 make process return status 2
        // and leave the list empty.
        assertEquals(0, palms(Outputs(100, 18), status = 2).size)
    }

    @Test
    fun overlappingPalmsAreMergedIntoOneWeightedByScore() {
        val out = Outputs(2016, 18).apply {
            set(600, 1.0986123f, *palmAt600) // score 0.75
            set(601, -1.0986123f, *palmAt600.copyOf().also { it[0] = 3.68f }) // score 0.25, centre x 0.54
            set(0, 0f, 0f, 0f, 48f, 48f) // score 0.5, far away
        }
        val found = palms(out)
        // The merged palm keeps the higher score, 0.75, and the far palm at anchor 0 stays a
        // separate detection.
        assertEquals(listOf(0.75f, 0.5f), found.map { it[5] }.map { Math.round(it * 1e4f) / 1e4f })
        // The merged centre x weights the two boxes by score: 0.75 * 0.5 + 0.25 * 0.54 = 0.51. The
        // region is then shifted 0.125 towards the fingers, as in the first test.
        assertEquals(0.51f + 0.125f, found[0][0], 1e-4f)
    }

    @Test
    fun faceIsDecodedIntoASquareRegionTurnedToTheEyesInImagePixels() {
        // 128 x 128 short-range model: 896 anchors of 16 values; anchor 272 is cell (8, 8) of the stride-8 map.
        val out = Outputs(896, 16).apply {
            set(272, 2f, -4f, -4f, 25.6f, 25.6f, -10.4f, -10.4f, 2.4f, 2.4f)
            set(273, -1f, -4f, -4f, 25.6f, 25.6f) // under the 0.5 threshold
        }
        val detector = J.mp_core_face_short_range_detector_new()
        val list = J.mp_core_face_detections_new()
        J.mp_core_face_short_range_detector_process(detector, list, out.boxes, out.scores, 200, 100)
        val face = read(list, J::mp_core_face_detections_size, J::mp_core_face_detections_at, J::mp_core_face_x_center,
            J::mp_core_face_y_center, J::mp_core_face_width, J::mp_core_face_height, J::mp_core_face_rotation,
            J::mp_core_face_score).single()
        J.mp_core_face_detections_delete(list)
        J.mp_core_face_short_range_detector_delete(detector)
        // A 0.2 box is 40 x 20 px, squared to 40 x 40 and scaled by 1.5; the eyes differ by (20, 10) px.
        assertArrayEquals(floatArrayOf(100f, 50f, 60f, 60f, atan(0.5f), sigmoid(2f)), face, 1e-3f)
    }

    @Test
    fun personRegionIsCentredOnTheHipsAndReachesAboveTheHead() {
        // 224 x 224 model: 2254 anchors of 12 values; anchor 812 is cell (14, 14) of the stride-8 map.
        val out = Outputs(2254, 12).apply { set(812, 2f, -4f, -4f, 20f, 20f, -4f, 18.4f, -4f, -48.8f) }
        val detector = J.mp_core_person_detector_new(1.25f, 1.25f, 0.5f)
        val list = J.mp_core_person_detections_new()
        // An image size of 1 x 1 keeps the region in normalized coordinates.
        J.mp_core_person_detector_process(detector, list, out.boxes, out.scores, 1, 1)
        val person = read(list, J::mp_core_person_detections_size, J::mp_core_person_detections_at,
            J::mp_core_person_x_center, J::mp_core_person_y_center, J::mp_core_person_width, J::mp_core_person_height,
            J::mp_core_person_rotation, J::mp_core_person_score).single()
        J.mp_core_person_detections_delete(list)
        J.mp_core_person_detector_delete(detector)
        // Hips at (0.5, 0.6), the point above the head 0.3 higher: side 0.6, scaled by 1.25, upright.
        assertArrayEquals(floatArrayOf(0.5f, 0.6f, 0.75f, 0.75f, 0f, sigmoid(2f)), person, 1e-4f)
    }
}
