/*
 * Prepares face mesh inference from a face detector result and the frame it came from, and
 * provides getFaceROI, which derives a square head region from pose landmarks. The context keeps
 * at most maxNumberOfFacesPerFrame faces, reshapes each to the model input's aspect ratio and
 * normalizes them. It then groups them by model input shape against the frame image. Property
 * initializers run top to bottom, so the region map must be declared before the transforms built
 * from it.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.models.FaceMeshDetectionModel
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.scaleToAspectRatio
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import kotlin.reflect.KFunction
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getHeadCenter
import com.rennorel.engine.analytics.pose.posecore.getShoulderCenter
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect_from_center

internal class FaceMeshContext(
    val frame: CameraFrame,
    faceRois: FaceDetectorResult,
    faceModelIdentifier: FaceMeshDetectionModel,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    override val poseProcessor: PosePostProcessor,
    override val runtime: InferenceRuntime,
    val maxNumberOfFacesPerFrame: Int
) : KeyPointPredictionContext {
    val timestamp: Double = frame.timestamp
    override val camera: Camera = frame.camera
    override val modelBatchSize = imageInputDescriptions.values.first().batchSize
    override val dstImageFormat = faceModelIdentifier.inputImageFormat
    override val selectBest: (Int, Int) -> Pair<Int, Int> = imageInputDescriptions.values.first()::selectBest
    override val rotation: Rotation = frame.rotation

    /**
     * The frame image must not be null: checkNotNull throws IllegalStateException with this
     * message. Null-image frames therefore have to be filtered out before this context is created.
     */
    override val regionsOfInterestByModelInputSize = groupRegionsByModelInputShape(
      getROIs(faceRois),
      checkNotNull(frame.image) {
        "frame.image is null. Impossible to run inference on a null image. " +
            "Make sure to filter out null images in your pipeline"}
    )

    /**
     * Builds one local-to-global transform per region, in map-entry then list order, using the
     * frame's own rotation.
     */
    override val transformsToImageCoordinatesPerRegion = regionsOfInterestByModelInputSize.flatMap { (size, regionsOfInterest) ->
      regionsOfInterest.map {
        frame.camera.getTransformFromLocalToGlobalImageCoordinates(
          size,
          it.roi,
          frame.rotation
        )
      }
    }

    /**
     *  Return the ROIs of at most [maxNumberOfFacesPerFrame] detected faces,
     *  scaled to the aspect ratio of the model input and normalized.
     *
     *  @param faceRois result of the face detection.
     *  @return ROIs centered in the detected faces.
     */
    private fun getROIs(faceRois: FaceDetectorResult): List<RegionOfInterestInformation> {
      // Width divided by height of the first input description; for example, a 192x256 input gives
      // 0.75.
      val modelInputAspectRatio = imageInputDescriptions.values.first().run {
        imageSize.first / imageSize.second.toFloat()
      }
      // Faces are taken in the detector's order. A limit of 0 yields no regions, and a negative
      // limit makes take throw IllegalArgumentException. The angle and label are kept, and only
      // the rect is reshaped.
      val faceRoisInformation = faceRois.faces
        .take(maxNumberOfFacesPerFrame)
        .map { faceRoi ->
          RegionOfInterestInformation(RotatedRect(faceRoi.rotRect.rect.scaleToAspectRatio(modelInputAspectRatio), faceRoi.rotRect.radians),
              label = faceRoi.label
          )
        }
      return convertRoisFromImageToNormalized(faceRoisInformation)
    }
}

internal fun getFaceROI(
    landmarksInCamera: Landmarks,
    objectIdx: Int,
    camera: Camera,
    deviceRotation: Rotation,
    scale: Float = 1f
): RotatedRect? {
    // Returns null when either the head center or the shoulder center is missing for objectIdx.
    // Both 3D points are projected by cameraToImageTransform and divided by z.
    return landmarksInCamera.getHeadCenter(objectIdx)?.loc?.let { headCenter3D ->
        val headCenter = (camera.cameraToImageTransform * headCenter3D).let { point ->
            make_float2(point.x / point.z, point.y / point.z)
        }
        landmarksInCamera.getShoulderCenter(objectIdx)?.loc?.let { shoulderCenter3D ->
            val shoulderCenter = (camera.cameraToImageTransform * shoulderCenter3D).let { point ->
                make_float2(point.x / point.z, point.y / point.z)
            }

            // The head-to-shoulder distance sets the box size. A head at (100, 50) and shoulders
            // at (100, 130) give axis (0, -80) and distance 80, which makes a 160x160 box centred
            // on the head at scale 1.
            val axis = headCenter - shoulderCenter
            val distance = axis.length()
            // Calculate angle between the top head axis and the vertical axis. This simplified implementation
            // assumes the top of the head points up which is incorrect in the case of steeply tilted heads.
            val refAxis = make_float2(0f, -1f)
            val refRotationAngle = deviceRotation.radians
            // The reference up direction is rotated back by the device rotation before the
            // clockwise angle to the head axis is measured. That angle becomes the box rotation.
            val angle = refAxis.rotate(-refRotationAngle).clockwiseAngleTo(axis)
            RotatedRect(
                make_rect_from_center(
                    headCenter.x,
                    headCenter.y,
                    width = 2f * distance * scale,
                    height = 2f * distance * scale
                ), angle
            )
        }
    }
}
