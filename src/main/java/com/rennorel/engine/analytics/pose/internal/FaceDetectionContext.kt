/*
 * Prepares the inputs for running a face detection model on one camera frame. It picks a model
 * input size for the frame, lays out the regions to analyse at that size, and precomputes one
 * transform per region from model-local to global image coordinates. Everything is computed once
 * in the init block from the constructor arguments. The transforms are built after the regions
 * because they are derived from them. When no regions are passed, the whole frame, fitted by
 * imageFit, becomes the single region.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.camera.centeredImageRegion
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.toRotatedRect
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.pipeline.VisionImageDescriptionContext

internal class FaceDetectionContext(
    private val cameraFrame: CameraFrame,
    val rois: List<RegionOfInterest>,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    override val dstImageFormat: ImageFormat,
    override val camera: Camera = cameraFrame.camera,
    val timestamp: Double = cameraFrame.timestamp,
    override val rotation: Rotation = cameraFrame.rotation,
    override val runtime: InferenceRuntime,
    imageFit: ImageFit = ImageFit.LETTERBOX_PADDING
) : BatchImageAffineTransformContext, VisionImageDescriptionContext {

    override val modelBatchSize: Int
    override val selectBest: (Int, Int) -> Pair<Int, Int>
    override val regionsOfInterestByModelInputSize: Map<ImageDimension, List<RegionOfInterestInformation>>
    override val transformsToImageCoordinatesPerRegion: List<Float3x3>
    init {
        // Only the first image input description supplies the batch size and the size selection.
        // An empty map makes first() throw NoSuchElementException.
        val firstDescription = imageInputDescriptions.values.first()
        modelBatchSize = firstDescription.batchSize
        selectBest = firstDescription::selectBest

        // For 90 and 270 degree rotations, width and height are swapped so that selectBest sees
        // the upright frame. For example, a 1920x1080 camera at Rotate90Degree is offered as
        // 1080x1920.
        val (imageWidth, imageHeight) = if (rotation == Rotation.Rotate90Degree || rotation == Rotation.Rotate270Degree) {
            intArrayOf(cameraFrame.camera.imageDimension.height, cameraFrame.camera.imageDimension.width)
        } else {
            intArrayOf(cameraFrame.camera.imageDimension.width, cameraFrame.camera.imageDimension.height)
        }
        val (optimalWidth, optimalHeight) = firstDescription.selectBest(imageWidth, imageHeight)

        val size = ImageDimension(optimalWidth, optimalHeight)
        regionsOfInterestByModelInputSize =
            if (rois.isNotEmpty()) {
                // Use the given regions as they are, all at the model input size
                mapOf(
                    size to
                        rois.map {
                            RegionOfInterestInformation(it.roi)
                        },
                )
            } else {
                // full frame ROI to match the model input size
                val rotationToGlobal =
                    when (rotation) {
                        // Each matrix maps the centred region from the rotated view back into the
                        // orientation of the camera frame. The 1s outside the 2x2 rotation block
                        // offset each axis that the rotation flips.
                        Rotation.Rotate0Degree -> Float3x3.IDENTITY
                        Rotation.Rotate90Degree ->
                            Float3x3(
                                0f, 1f, 0f,
                                -1f, 0f, 0f,
                                1f, 0f, 1f,
                            )
                        Rotation.Rotate180Degree ->
                            Float3x3(
                                -1f, 0f, 0f,
                                0f, -1f, 0f,
                                1f, 1f, 1f,
                            )
                        Rotation.Rotate270Degree ->
                            Float3x3(
                                0f, -1f, 0f,
                                1f, 0f, 0f,
                                0f, 1f, 1f,
                            )
                    }
                // centeredImageRegion places a region of the chosen model size in the camera image
                // according to imageFit, which defaults to letterbox padding. The product with the
                // rotation matrix is then turned into a RotatedRect.
                val roi =
                    (rotationToGlobal * centeredImageRegion(
                            cameraFrame.camera.imageDimension.width,
                            cameraFrame.camera.imageDimension.height,
                            optimalWidth,
                            optimalHeight,
                            rotation,
                            imageFit,
                        )).toRotatedRect()
                mapOf(size to listOf(RegionOfInterestInformation(roi)))
            }

        // Yields one transform per region, ordered by the map's entries and then by each entry's
        // list, so index i matches the i-th region of that same traversal.
        transformsToImageCoordinatesPerRegion = regionsOfInterestByModelInputSize.flatMap {
            (imageSize, regionsOfInterest) ->
            regionsOfInterest.map {
                cameraFrame.camera.getTransformFromLocalToGlobalImageCoordinates(
                    imageSize,
                    it.roi,
                    rotation,
                )
            }
        }
    }
}
