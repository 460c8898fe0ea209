/*
 * Turns a tracklet's pose prediction at one timestamp into a rotated region of interest in
 * normalized image coordinates. Landmarks are used first when enabled. They are scaled by the
 * image size and, optionally, rotated to line up with the spine before their extended bounding box
 * is taken. Otherwise the person detection box is scaled the same way. The box is then returned
 * directly or fed through a bounding box tracker that keeps state between calls.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.internal.BoundingBoxTracker
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getExtendedBoundingBox
import com.rennorel.engine.analytics.pose.posecore.getSpineAngleRadians
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.scale
import com.rennorel.engine.math.toDegree
import com.rennorel.engine.math.toRadian
import com.rennorel.engine.math.transformCenter
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

public class RoiFromPoseTrack(public val parameters: RoiFromPoseTrackParameters = RoiFromPoseTrackParameters()) {
  /**
   * One tracker per instance, so boxes from every tracklet passed to this instance go into the
   * same tracker.
   */
  private val boundingBoxTracker by threadSafe(BoundingBoxTracker(parameters.boundingBoxTrackerParameters))

  /**
   * Compute a region of interest that covers the subject based on the last pose track at a particular timestamp.
   */
  public fun getRegionOfInterestFromTracklet(
      poseTrack: PoseTracklet,
      trackletsTimestamp: Seconds,
  ): RegionOfInterest? {
    val id = poseTrack.trackletID
    // If several predictions share the timestamp, the last one in the list wins. It is null when
    // none match.
    val trackedPrediction = poseTrack.posePredictions.findLast { it.timestamp == trackletsTimestamp }

    // Also true when no prediction matched, since each safe call then yields null.
    if (
        trackedPrediction?.landmarks == null &&
            trackedPrediction?.landmarksObjectIdx == null &&
            trackedPrediction?.personDetection == null
    ) {
      return null
    }

    var center: Float4? = null
    var rotationRadians = 0f
    if (true == parameters.usePose && trackedPrediction?.landmarks != null && trackedPrediction.landmarksObjectIdx != null) {
      // Convert landmarks to xy image coordinates
      val transform = trackedPrediction.getNamedTransform(NamedCoordinateSystem.IMAGE)
      // Divides x by width and y by height, so pixel (960, 540) in a 1920x1080 image becomes (0.5,
      // 0.5).
      val scale =
          Float3x3.diag(
                  1f / trackedPrediction.camera.imageDimension.width,
                  1f / trackedPrediction.camera.imageDimension.height,
                  1f,
              )
              .to4x4()
      val finalTransform = scale * transform
      val landmarksPixelCoords =
          trackedPrediction.landmarks.toMutableLandmarksTransformed(
              finalTransform,
              targetCoordinateSystem = NamedCoordinateSystem.IMAGE,
          )
      if (false == parameters.alignObjectAxis) {
        val extendedBoundingBox =
            getExtendedBoundingBox(landmarksPixelCoords, trackedPrediction.landmarksObjectIdx)
        center = extendedBoundingBox
      } else {
        // Compute spine angle
        val spineAngle =
            landmarksPixelCoords.getSpineAngleRadians(
                trackedPrediction.landmarksObjectIdx,
            )

        // Spine angle relative to the prediction's rotation. For example, -355 degrees against a
        // threshold of 10 is within 5 degrees of 0, so it becomes 0 and no rotation is applied.
        val relativeAngle =
            zeroOutSmallAngles(
                (spineAngle - trackedPrediction.rotation.radians).toDegree,
                parameters.objectAxisAlignmentThreshold,
            )
        rotationRadians = relativeAngle.toRadian

        val rotation =
            Float3x3(
                floatArrayOf(
                    cos(rotationRadians),
                    sin(rotationRadians),
                    0f,
                    -sin(rotationRadians),
                    cos(rotationRadians),
                    0f,
                    0f,
                    0f,
                    1f,
                )
            )
        // Prepending the rotation makes the bounding box be computed in the rotated frame. The
        // center is then mapped back with the inverse rotation below.
        landmarksPixelCoords.transform = rotation.to4x4() * landmarksPixelCoords.transform
        val extendedBoundingBox =
            getExtendedBoundingBox(landmarksPixelCoords, trackedPrediction.landmarksObjectIdx)
        center = extendedBoundingBox?.transformCenter(rotation.inverse())
      }
    } else if (true == parameters.usePersonBox && trackedPrediction?.personDetection != null) {
      // Convert the person box to normalized image coordinates
      rotationRadians = -trackedPrediction.personDetection.radians
      val rect =
          trackedPrediction.personDetection.rect.scale(
              1f / trackedPrediction.camera.imageDimension.width,
              1f / trackedPrediction.camera.imageDimension.height,
          )
      center = rect
    }

    // This branch skips the tracker entirely, so the tracker gets no box for this timestamp.
    return if (true == parameters.usePersonBox && true == parameters.usePersonBoxAsIs && center != null) {
      RegionOfInterest(RotatedRect(center, -rotationRadians), id.toInt())
    } else {
      // Center is null when neither source produced a box, and the tracker still receives that
      // null.
      boundingBoxTracker.setBoundingBox(trackletsTimestamp, center)
      val savedROI = boundingBoxTracker.calculateUpdatedRegionOfInterest(trackletsTimestamp)
      return savedROI?.let { RegionOfInterest(RotatedRect(it, -rotationRadians), id.toInt()) }
    }
  }

  /** Returns 0 if the angle is within the threshold of a multiple of 360 degrees, otherwise the angle unchanged. */
  private fun zeroOutSmallAngles(angle: Float, threshold: Degree): Degree {
    // rem keeps the sign, so -355 stays -355. The min below measures the distance to the nearest
    // multiple of 360 either way.
    val angle360 = angle.rem(360f)
    val angleDiff = min(abs(angle360), 360f - abs(angle360))
    if (angleDiff < threshold) return 0f
    // Returns the original angle, not the value reduced modulo 360.
    return angle
  }
}
