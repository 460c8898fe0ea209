/*
 * Holds one holistic pose prediction: the main landmark set, optional left-hand, right-hand and
 * face landmark sets, an optional person contour, and the camera and rotation they relate to.
 * transform2d converts each landmark set to pixel coordinates and combines the affine transform
 * with the set's pending transform. It then bakes that matrix into the stored coordinates and
 * resets the pending transform to identity. Per-object model transforms are adjusted by the
 * inverse of the baked matrix, and a copy carrying the new sets and contour is returned.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.LandmarksContainer
import com.rennorel.engine.analytics.pose.posecore.LandmarksSerializer
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import kotlinx.serialization.Serializable

/**
 * Holistic predictions contains the prediction of the [Landmarks] face, left hand and right hand
 *
 * @param label The predicted label
 * @param score The prediction score
 * @param isLocatedOnARPlane whether the prediction is located on an AR plane
 */
@Serializable
data class HolisticPosePrediction constructor(
    @Serializable(with = LandmarksSerializer::class)
    override var landmarks: Landmarks,
    override val camera: Camera,
    override val rotation: Rotation,
    @Serializable(with = LandmarksSerializer::class)
    var leftHandLandmarks: Landmarks? = null,
    @Serializable(with = LandmarksSerializer::class)
    var rightHandLandmarks: Landmarks? = null,
    @Serializable(with = LandmarksSerializer::class)
    var faceLandmarks: Landmarks? = null,
    val label: Int,
    val score: Float,
    val personContour: PersonContour? = null,
    val isLocatedOnARPlane: Boolean = false,
    override val relevantObjectIndices: List<Int> = (0 until landmarks.numObjects).toList()
) : LandmarksContainer, Is2dObject<HolisticPosePrediction> {

    /**
     * Only the landmark sets and person contour change; label, score, rotation and the other
     * fields carry over through copy. The round flag reaches only the contour.
     */
    override fun transform2d(
        affineTransform: Float3x3,
        round: Boolean
    ): HolisticPosePrediction {
        fun transform2d(landmarks: Landmarks?) : Landmarks? {
            // A missing or empty set comes back as it was, so an absent hand or face stays null in
            // the copy.
            if (landmarks == null || landmarks.numObjects == 0) return landmarks

            val res: MutableLandmarks = getTransformedLandmarks(landmarks, NamedCoordinateSystem.PIXEL)

            // The affine matrix is on the left, so a point passes through the existing transform
            // first and then through the affine one.
            res.transform = affineTransform.to4x4() * res.transform
            // If the combined matrix is identity, the coordinates need no change and baking is
            // skipped.
            if (res.transform != Float4x4.IDENTITY) {
                val t = res.transform

                // Bake the projective transform into the x, y, z of every landmark in the storage
                val start = res.landmarkOffset
                // The range spans numObjects objects of landmarkObjectStride floats each. Stepping
                // by the channel count lands on the first channel of each landmark, and the first
                // three channels are read as x, y, z.
                val end = res.landmarkOffset + res.landmarkObjectStride * res.numObjects
                for (index in start until end step res.channelFormat.size) {
                    val storage = res.storage
                    val m = t.m
                    val x = storage[index]
                    val y = storage[index + 1]
                    val z = storage[index + 2]
                    // The matrix is read column-major, so m[12..14] hold the translation. For a
                    // pure translation by 10 in x, w is 1 and x = 5 becomes 15.
                    val w = m[3] * x + m[7] * y + m[11] * z + m[15]

                    storage[index] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                    storage[index + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                    storage[index + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
                }

                // The matrix now lives in the stored values, so it is reset to keep it from being
                // applied twice.
                res.transform = Float4x4.identity
                val inverse = t.inverse()
                for (objectIndex in 0 until res.numObjects) {
                    if ((res.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                        val property = LandmarkObjectProperty.ModelTransform
                        val versionNumber = res.versionNumber
                        val values: FloatArray =
                            if (versionNumber in property.fromVersion..property.toVersion) {
                                val offset = res.objectHeaderOffset +
                                    res.objectHeaderStride * objectIndex + property.offset
                                res.storage.sliceArray(offset until offset + property.size)
                            } else {
                                // Property not present in this storage version: use its default value
                                when (property) {
                                    LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                                    else -> FloatArray(property.size)
                                }
                            }
                        // Multiplying by the inverse of the baked matrix keeps each model
                        // transform consistent with the coordinates that now already include that
                        // matrix.
                        val modelTransform = Float4x4(values) * inverse
                        val result = modelTransform.m
                        // The result is written back only when the version stores the property;
                        // otherwise it is discarded.
                        if (versionNumber in property.fromVersion..property.toVersion) for (i in result.indices) {
                            res.storage[res.objectHeaderOffset + res.objectHeaderStride * objectIndex +
                                property.offset + i] = result[i]
                        }
                    }
                }
            }

            return res
        }

        // landmarks is non-null, and the helper returns non-null for non-null input, so the
        // assertion holds.
        return this.copy(
            landmarks = transform2d(landmarks)!!,
            leftHandLandmarks = transform2d(leftHandLandmarks),
            rightHandLandmarks = transform2d(rightHandLandmarks),
            faceLandmarks = transform2d(faceLandmarks),
            personContour = personContour?.transform2d(affineTransform, round),
            camera = camera
        )
    }
}
