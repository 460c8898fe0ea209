/*
 * Turns pixel-space landmarks into a 2D-transformed copy by premultiplying the caller's affine
 * matrix onto their current transform. When the combined matrix is not identity, it is written
 * into the stored positions. Each object's model transform is then adjusted by the inverse, so the
 * logical transform can be reset to identity.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.LandmarksContainer
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4

class LandmarksContainer2d(private val landmarksContainer: LandmarksContainer) :
    Is2dObject<Landmarks> {

    /**
     * The round argument is not read here.
     */
    override fun transform2d(affineTransform: Float3x3, round: Boolean): Landmarks {
        // With no objects there are no positions or headers to rewrite, so the container's own
        // landmarks are returned without conversion.
        if (landmarksContainer.landmarks.numObjects == 0) {
            return landmarksContainer.landmarks
        }

        // Landmarks are brought into pixel space first, so the supplied matrix composes with a
        // pixel-space transform.
        val transformedLandmarks = landmarksContainer.getTransformedLandmarks(NamedCoordinateSystem.PIXEL)

        // combine the supplied transform with the current one
        transformedLandmarks.transform = affineTransform.to4x4() * transformedLandmarks.transform

        // An identity result needs no rewrite, so takeUnless yields null and the elvis returns the
        // landmarks unchanged.
        return transformedLandmarks
            .takeUnless { it.transform == Float4x4.IDENTITY }
            // otherwise bake the transform into the landmark positions
            ?.apply {
                val matrix = transform
                val start = landmarkOffset
                // The loop covers numObjects blocks of landmarkObjectStride floats, starting after
                // landmarkOffset.
                val end = landmarkOffset + landmarkObjectStride * numObjects
                // Each landmark takes channelFormat.size floats, and only its first three are read
                // and written as x, y, z.
                for (index in start until end step channelFormat.size) {
                    val m = matrix.m
                    val tx = storage[index]
                    val ty = storage[index + 1]
                    val tz = storage[index + 2]
                    // The matrix is indexed column-major, and tw is the homogeneous divisor; when
                    // the last row is 0,0,0,1, tw is 1 and the divides change nothing.
                    val tw = m[3] * tx + m[7] * ty + m[11] * tz + m[15]
                    storage[index] = (m[0] * tx + m[4] * ty + m[8] * tz + m[12]) / tw
                    storage[index + 1] = (m[1] * tx + m[5] * ty + m[9] * tz + m[13]) / tw
                    storage[index + 2] = (m[2] * tx + m[6] * ty + m[10] * tz + m[14]) / tw
                }
                // the positions now include the transform, so the logical transform becomes identity
                transform = Float4x4.Identity

                // update each child skeleton's modelTransform
                val inverse = matrix.inverse()
                // Because the positions now carry matrix, multiplying each model transform by its
                // inverse keeps updated times matrix equal to the old model transform.
                for (objectIndex in 0 until numObjects) {
                    // flag 0x40 marks landmarks that carry a model transform per object
                    if ((metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                        val property = LandmarkObjectProperty.ModelTransform
                        // Header versions outside the property's range have no stored model
                        // transform, so identity is used instead.
                        val modelTransform = if (versionNumber in property.fromVersion..property.toVersion) {
                            val offset = objectHeaderOffset + objectHeaderStride * objectIndex + property.offset
                            storage.sliceArray(offset until offset + property.size)
                        } else {
                            when (property) {
                                LandmarkObjectProperty.ModelTransform -> Float4x4.Identity.m
                                else -> FloatArray(property.size)
                            }
                        }
                        val updated = Float4x4(modelTransform)
                            .times(inverse)
                            .m
                        // The result is written back only where the header version actually stores
                        // the property.
                        if (versionNumber in property.fromVersion..property.toVersion) for (i in updated.indices) {
                            storage[objectHeaderOffset + objectHeaderStride * objectIndex + property.offset + i] =
                                updated[i]
                        }
                    }
                }
            }
            ?: transformedLandmarks
    }
}
