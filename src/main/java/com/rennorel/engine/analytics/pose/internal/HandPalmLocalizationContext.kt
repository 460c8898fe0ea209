/*
 * Builds the crop regions and matching coordinate transforms for a palm-localization inference
 * pass over one camera frame. If the caller supplies regions, each one is kept at a single model
 * input size that selectBest picks from the frame size as seen after rotation. Otherwise one
 * region covering the whole camera image is built by fitting it to that input size with imageFit
 * and rotating it. Both properties are computed once, at construction, and the transform list is
 * derived from the region map in the same order, so the i-th transform belongs to the i-th region
 * across the map's lists.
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

internal class HandPalmLocalizationContext(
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
    /**
     * Batch size and selectBest come from the first image input description, so an empty
     * imageInputDescriptions map throws NoSuchElementException during construction.
     */
    override val modelBatchSize = imageInputDescriptions.values.first().batchSize
    override val selectBest: (Int, Int) -> Pair<Int, Int> = imageInputDescriptions.values.first()::selectBest

    override val regionsOfInterestByModelInputSize: Map<ImageDimension, List<RegionOfInterestInformation>> =
        when {

            rois.isNotEmpty() -> {
                // For 90 and 270 degree rotations, width and height are swapped so selectBest sees
                // the upright frame; for example, a 1920x1080 camera rotated 90 degrees passes
                // 1080x1920.
                val (rotatedWidth, rotatedHeight) = when (rotation) {
                    Rotation.Rotate90Degree, Rotation.Rotate270Degree ->
                        cameraFrame.camera.imageDimension.height to cameraFrame.camera.imageDimension.width

                    else -> cameraFrame.camera.imageDimension.width to cameraFrame.camera.imageDimension.height
                }
                val (dstWidth, dstHeight) = imageInputDescriptions.values.first().selectBest(rotatedWidth, rotatedHeight)

                val imageDimension = ImageDimension(dstWidth, dstHeight)

                // Every supplied region shares one input size, so the map has exactly one key, and
                // only the roi of each supplied region is carried over.
                mapOf(
                    imageDimension to rois.map { roiInformation ->
                        RegionOfInterestInformation(roiInformation.roi)
                    }
                )
            }

            else -> {
                // The matrix is chosen per rotation case and multiplied onto the centered region
                // before it is turned into a rotated rect; the when has no else branch, so it
                // covers exactly these four rotations.
                val rotationMatrix = when (rotation) {
                    Rotation.Rotate0Degree -> Float3x3.IDENTITY
                    Rotation.Rotate90Degree -> Float3x3(0.0f, 1.0f, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f)
                    Rotation.Rotate180Degree -> Float3x3(-1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 1.0f, 1.0f)
                    Rotation.Rotate270Degree -> Float3x3(0.0f, -1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f)
                }

                val (rotatedWidth, rotatedHeight) = when (rotation) {
                    Rotation.Rotate90Degree, Rotation.Rotate270Degree ->
                        cameraFrame.camera.imageDimension.height to cameraFrame.camera.imageDimension.width

                    else -> cameraFrame.camera.imageDimension.width to cameraFrame.camera.imageDimension.height
                }
                val (dstWidth, dstHeight) = imageInputDescriptions.values.first().selectBest(rotatedWidth, rotatedHeight)

                // The unrotated camera size is passed together with the chosen destination size,
                // the rotation and the fit mode, which defaults to letterbox padding.
                val cameraRegion = rotationMatrix * centeredImageRegion(
                    cameraFrame.camera.imageDimension.width,
                    cameraFrame.camera.imageDimension.height,
                    dstWidth, dstHeight,
                    rotation,
                    imageFit
                )
                val roi = cameraRegion.toRotatedRect()
                val imageDimension = ImageDimension(dstWidth, dstHeight)

                mapOf(imageDimension to listOf(RegionOfInterestInformation(roi)))
            }
        }

    /**
     * This is declared after the region map because Kotlin runs property initializers in
     * declaration order; flatMap follows the map's iteration order, giving one transform per
     * region in that order.
     */
    override val transformsToImageCoordinatesPerRegion: List<Float3x3> =
        regionsOfInterestByModelInputSize.flatMap { (cropDimension, roiInformation) ->
            roiInformation.map { roiInformation ->
                cameraFrame.camera.getTransformFromLocalToGlobalImageCoordinates(
                    cropDimension, roiInformation.roi, rotation
                )
            }
        }
}
