/*
 * Bundles the camera, current time and earlier track ids that each tracklet filter receives, and
 * derives two angles from the camera intrinsics.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.camera.Camera
import kotlin.math.atan

data class TrackletFilterContext(
     val camera: Camera,
     val currentTime: Double,
     val lastTrackIds: LongArray?
) {
     val camAngleX:Float
          get() = atan(
               camera.intrinsicsMatrix[2, 0] / camera.intrinsicsMatrix[0, 0]
          ).toFloat()

     val camAngleY:Float
          get() = atan(
               camera.intrinsicsMatrix[2, 1] / camera.intrinsicsMatrix[1, 1]
          ).toFloat()
}
