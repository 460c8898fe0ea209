/*
 * Passes a track only if its latest smoothed location is in view: a 3-value location is a world
 * point checked against the camera's half-angles, a 4-value one a rectangle that must fit in 0..1;
 * other sizes fail.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4
import kotlin.math.abs
import kotlin.math.atan

class TrackInFovFilter<TD : ITrackableDetection, TL : ITrackedLocation> : TrackletFilterStrategy<TD, TL> {
    override fun filter(track: Track<TD, TL>, filterContext: TrackletFilterContext): Boolean {

        // last() throws on an empty list, so updateMotions must already have stored a result.
        val prediction = track.smoothedTrajectory.last()
        val location = prediction.prediction.location
        if (location.size == 3) {
            val modelViewMatrix = filterContext.camera.viewMatrix
            val col4 = location + floatArrayOf(1.0f) // 1.0 = point
            val worldPoint = make_float4(col4[0], col4[1], col4[2], col4[3])

            val cameraPoint = (modelViewMatrix * worldPoint)
            // y and z are negated so that points in front have positive z, then divided by w.
            var pointInCamera = make_float3(cameraPoint.x, -1.0f * cameraPoint.y, -1.0f * cameraPoint.z)

            pointInCamera = pointInCamera / cameraPoint.w

            if (pointInCamera.z <= 0.0f) return false // not in front of the camera

            // For x = 1 and z = 1 this gives about 0.785 radians, so camAngleX must be larger for
            // the point to pass.
            val angleX = abs(atan(pointInCamera.x / pointInCamera.z)) // atan(x/z)
            val angleY = abs(atan(pointInCamera.y / pointInCamera.z)) // atan(y/z)

            return angleX < filterContext.camAngleX && angleY < filterContext.camAngleY
        } else if (location.size == 4) {
            // For [0.2, 0.1, 0.5, 0.9], 0.2 + 0.5 = 0.7 and 0.1 + 0.9 = 1.0, so it passes.
            return location[0] >= 0.0f && location[1] >= 0 && location[0] + location[2] <= 1.0f && location[1] + location[3] <= 1.0f
        }

        return false
    }
}
