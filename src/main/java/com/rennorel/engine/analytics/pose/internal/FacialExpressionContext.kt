/*
 * Builds the per-frame input for facial expression inference from face detector output, as a
 * BatchImageAffineTransformContext. The constructor copies the frame's timestamp and rotation, the
 * detector's camera, and the batch size and selectBest of the first image input description. init
 * then turns the detected faces into regions of interest, groups them by model input size and
 * keeps their labels in the same order. The frame must carry an image, or construction fails.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.models.FacialExpressionModel
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.scaleCentered
import com.rennorel.engine.math.scaleToAspectRatio
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime

internal class FacialExpressionContext(
    val frame: CameraFrame,
    faceResult: FaceDetectorResult,
    facialExpressionModelIdentifier: FacialExpressionModel,
    faceRegionScale: Float,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    override val runtime: InferenceRuntime,
    val maxNumberOfFacesPerFrame: Int
) : BatchImageAffineTransformContext {
    val timestamp: Double = frame.timestamp
    override val camera: Camera = faceResult.camera
    /**
     * first() throws if imageInputDescriptions is empty, so at least one input description is
     * required; only the first one sets batch size, selectBest and the aspect ratio used in
     * getROIs.
     */
    override val modelBatchSize: Int = imageInputDescriptions.values.first().batchSize
    override val dstImageFormat: ImageFormat = facialExpressionModelIdentifier.inputImageFormat
    override val selectBest = imageInputDescriptions.values.first()::selectBest
    override val rotation = frame.rotation

    /**
     * Left empty, so this context supplies no per-region transforms back to image coordinates.
     */
    override val transformsToImageCoordinatesPerRegion = listOf<Float3x3>()

    override val regionsOfInterestByModelInputSize: Map<ImageDimension, List<RegionOfInterestInformation>>

    /**
     * Assume one to one mapping of faceDetectorResult regions to facialExpression inferences.
     */
    val faceLabels: List<Int>

    init {
        // Fails fast before any region work, because groupRegionsByModelInputShape needs the
        // image.
        val image = frame.image
            ?: error("frame.image is null. Impossible to run inference on a null image. Make sure to filter out null images in your pipeline")
        val roIs = getROIs(faceResult, faceRegionScale)
        regionsOfInterestByModelInputSize = this.groupRegionsByModelInputShape(roIs, image)
        // Taken from the same roIs list as the grouped regions, so the index of a label matches
        // the order of faces after the maxNumberOfFacesPerFrame cut.
        faceLabels = roIs.map {
            it.label
        }
    }

    private fun getROIs(
        faceDetectorResult: FaceDetectorResult,
        faceRegionScale: Float
    ): List<RegionOfInterestInformation> {
        // The width/height ratio of the model input; for example a 256 by 192 input gives 256 /
        // 192 = 1.333.
        val aspectRatio = imageInputDescriptions.values.first().imageSize.let { (width, height) ->
            width.toFloat() / height.toFloat()
        }

        // Only the first maxNumberOfFacesPerFrame faces are kept, in detector order; each box is
        // scaled about its center by faceRegionScale, passed through scaleToAspectRatio with the
        // input ratio, and keeps its rotation in radians and its label.
        return faceDetectorResult.faces.take(maxNumberOfFacesPerFrame).map {
            RegionOfInterestInformation(
                RotatedRect(
                    it.rotRect.rect.scaleCentered(faceRegionScale).scaleToAspectRatio(aspectRatio),
                    it.rotRect.radians
                ),
                label = it.label
            )
        }.let { rois -> this.convertRoisFromImageToNormalized(rois) }
    }
}
