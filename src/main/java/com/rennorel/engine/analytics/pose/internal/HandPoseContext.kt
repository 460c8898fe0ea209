/*
 * Prepares hand keypoint inference from the palm detections of one frame. Each detected palm
 * becomes a region that keeps its index, symmetry and label. The regions are rescaled to the
 * model's aspect ratio, dropped when they lie wholly outside the image, capped at
 * maxNumberOfHandsPerFrame and then grouped by model input shape. The transform list is computed
 * afterwards from that grouping, one transform per region in the same order. Construction throws
 * when frame.image is null.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.models.HandPoseModel
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.image.isRotatedRegionOfInterestPartiallyInImage
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.scaleToAspectRatio
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime

class HandPoseContext(
    val frame: CameraFrame,
    val handPalms: HandPalmDetectorResult,
    maxNumberOfHandsPerFrame: Int,
    handModelIdentifier: HandPoseModel,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    override val poseProcessor: PosePostProcessor,
    override val runtime: InferenceRuntime,
) : KeyPointPredictionContext {
    val timestamp = frame.timestamp
    override val camera: Camera = frame.camera
    /**
     * This reads the first image input description, so an empty imageInputDescriptions map throws
     * during construction.
     */
    override val modelBatchSize = imageInputDescriptions.values.first().batchSize
    override val dstImageFormat = handModelIdentifier.inputImageFormat
    override val selectBest = imageInputDescriptions.values.first()::selectBest
    override val rotation = frame.rotation
    val providesSymmetry = handModelIdentifier.providesSymmetry

    /**
     * The index is the palm's position in the detector result, so it is kept even when later
     * filters drop earlier palms.
     */
    private fun getROIs(handPalms: HandPalmDetectorResult): List<RegionOfInterestInformation> {
        val rois: List<RegionOfInterestInformation> = handPalms.handPalms.mapIndexed { index, hand ->
            RegionOfInterestInformation(hand.rotRect, index, hand.symmetry, hand.label)
        }
        return convertRoisFromImageToNormalized(rois)
    }

    override val regionsOfInterestByModelInputSize: Map<ImageDimension, List<RegionOfInterestInformation>> =
        run {
            val image =
                frame.image ?: error("frame.image is null. Impossible to run inference on a null image. Make sure to filter out null images in your pipeline")

            val (mw, mh) = imageInputDescriptions.values.first().imageSize
            // For example, a 256x256 model on a 640x480 image gives a model ratio of 1.0 and an
            // image ratio of about 1.333, so each region's rect is scaled with a factor of 0.75.
            val modelAspectRatio = mw.toFloat() / mh.toFloat()
            val imageAspectRatio = image.width.toFloat() / image.height.toFloat()

            val regionsOfInterest = getROIs(handPalms)
                .map {
                    // Scale of aspect ratio model/image
                    val scale = modelAspectRatio / imageAspectRatio
                    // The copy keeps index, symmetry and label unchanged; only the rect is
                    // rescaled, and the rotation angle is kept as it is.
                    it.copy(
                        roi = RotatedRect(
                            rect = it.roi.rect.scaleToAspectRatio(scale),
                            radians = it.roi.radians
                        )
                    )
                }
                .filter {
                    // Filtering happens before take, so the hand cap counts only regions that
                    // touch the image, and the detector's ordering decides which palms are kept.
                    isRotatedRegionOfInterestPartiallyInImage(
                        it.roi,
                        requireNotNull(frame.image)
                    )
                }
                .take(maxNumberOfHandsPerFrame)

            groupRegionsByModelInputShape(regionsOfInterest, image)
        }
    /**
     * This is declared after the region map so that map is already initialized; frame.rotation is
     * the same value as the rotation property, giving one transform per region in grouped order.
     */
    override val transformsToImageCoordinatesPerRegion: List<Float3x3> =
        regionsOfInterestByModelInputSize.flatMap { (cropDimension, roiInformation) ->
            roiInformation.map { roiInformation ->
                frame.camera.getTransformFromLocalToGlobalImageCoordinates(
                    cropDimension,
                    roiInformation.roi,
                    frame.rotation
                )
            }
        }
}
