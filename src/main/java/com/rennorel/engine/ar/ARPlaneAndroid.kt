package com.rennorel.engine.ar

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Anchor
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState

class ARPlaneAndroid(
    private val androidPlane: Plane,
) : ARPlane {
    /**
     * Gets the anchor for the plane's center in the world.
     */
    override val anchor: Anchor by lazy {
        // Reuses the first tracking anchor, or else creates one at the center pose. Being lazy,
        // this runs once per wrapper, on first access.
        val anchor =
            androidPlane.anchors.firstOrNull { it.trackingState == TrackingState.TRACKING }
                ?: androidPlane.createAnchor(androidPlane.centerPose)
        return@lazy CoachAIARAnchor(anchor)
    }



    /**
     * The scalar size of the trackable. In square meters.
     */
    override val size: Float get() = androidPlane.extentX * androidPlane.extentZ

    // ARAnchor represents the plane's origin for Android, but the center of the plane for iOS.
    // therefore define the center as the origin in android realities
    override val float3RelativeCenter: Float3 = make_float3(0.0f, 0.0f, 0.0f)

    /**
     * Y extent is 0 because the plane is flat.
     */
    override val float3Extent: Float3
        get() {
            // same scale on Android and iOS: world units
            return make_float3(
                androidPlane.extentX,
                0.0f,
                androidPlane.extentZ
            )
        }

    override val float3Location: Float3
        get() {
            // center of the plane, in world space
            val translation = FloatArray(3)
            androidPlane.centerPose.getTranslation(translation, 0)
            // Android uses OpenGL, whose coordinate system is right-handed. assume y is up
            // return xyz in world units
            return make_float3(translation[0], translation[1], translation[2])
        }

    /**
     * Returns the plane geometry as a list of points.
     *
     *
     * Converts float[2] (xz) buffer polygon to float3 (xyz) buffer (y=0).
     */
    override val float3Geometry: List<Float3>
        get() {
            val polygon = mutableListOf<Float3>()
            // The buffer holds (x, z) pairs, so 8 floats give 4 vertices. An odd trailing float is
            // dropped by the integer division.
            val points = androidPlane.polygon.array()

            // float buffer of (x, z) pairs
            for (idx in 0 until (points.size / 2)) {
                polygon.add(
                    make_float3(
                        points[2 * idx],
                        0.0f,
                        points[2 * idx + 1]
                    )
                )
            }

            return polygon
        }

    override val pose: Float4x4
        get() {
            val mat = FloatArray(16)
            // Writes all 16 matrix values of the center pose.
            androidPlane.centerPose.toMatrix(mat, 0)

            // matrix is column-major
            return Float4x4(mat)
        }

    override val alignment: ARPlaneAlignment
        get() = when (androidPlane.type) {
            // Upward and downward facing both map to HORIZONTAL, so the facing direction is lost.
            Plane.Type.HORIZONTAL_DOWNWARD_FACING,
            Plane.Type.HORIZONTAL_UPWARD_FACING -> ARPlaneAlignment.HORIZONTAL
            Plane.Type.VERTICAL -> ARPlaneAlignment.VERTICAL
        }

}
