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

/**
 * Context for running the face mesh model on faces found by the detector.
 */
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
    override val selectBest: KFunction<Pair<Int, Int>> = imageInputDescriptions.values.first()::selectBest
    override val rotation: Rotation = frame.rotation

    /**
     * Throws IllegalStateException while the object is being built when the frame has no image.
     * The transforms below read this property, so they must stay declared after it.
     */
    override val regionsOfInterestByModelInputSize = groupRegionsByModelInputShape(
      getROIs(faceRois),
      checkNotNull(frame.image) {
        "frame.image is null. Impossible to run inference on a null image. " +
            "Make sure to filter out null images in your pipeline"}
    )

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
      // Width divided by height as a float; a 192x192 input gives 1.0.
      val modelInputAspectRatio = imageInputDescriptions.values.first().run {
        imageSize.first / imageSize.second.toFloat()
      }
      // Keeps the first faces in detector order; zero gives no regions and a negative count
      // throws.
      val faceRoisInformation = faceRois.faces
        .take(maxNumberOfFacesPerFrame)
        .map { faceRoi ->
          RegionOfInterestInformation(RotatedRect(scaleToAspectRatio(faceRoi.rotRect.rect,  modelInputAspectRatio), faceRoi.rotRect.radians),
              label = faceRoi.label
          )
        }
      // Regions so far are in image coordinates; the model expects normalized ones.
      val normalizedRoisList = convertRoisFromImageToNormalized(this, faceRoisInformation)
      return normalizedRoisList
    }
}
