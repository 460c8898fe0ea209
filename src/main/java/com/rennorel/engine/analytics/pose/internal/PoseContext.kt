package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.analytics.pose.experimental.pipelines.FrameProcessingType
import com.rennorel.engine.analytics.pose.experimental.pipelines.Pose2dTriggerType
import com.rennorel.engine.analytics.pose.models.PoseModel
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.camera.centeredImageRegion
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.ensureBoundingBoxInsideImage
import com.rennorel.engine.math.ensureMinimumSize
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.math.scale
import com.rennorel.engine.math.scaleAnchored
import com.rennorel.engine.math.scaleToAspectRatio
import com.rennorel.engine.math.toRotatedRect
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import kotlin.math.max
import kotlin.math.min

/**
 * Per-frame inference context. It turns normalized ROIs into UV-space crops grouped by model input
 * size, or uses the whole frame when no ROI is given, and keeps one crop-to-image transform per
 * crop. processedFullFrame defaults to true only when no ROI was passed at all, before any limit
 * is applied.
 */
class PoseContext (
    val frame: CameraFrame,
    val regionsOfInterest: List<RegionOfInterest>,
    poseModel: PoseModel,
    val triggerType: Pose2dTriggerType,
    private val maxNumberOfProcessedRegionsPerFrame: Int = 1,
    mergeRegionsOfInterestIntoOne:Boolean=false,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    override val rotation: Rotation,
    override val poseProcessor: PosePostProcessor,
    override val runtime: InferenceRuntime,
    val processingHint: FrameProcessingType,
    val processedFullFrame:Boolean= regionsOfInterest.isEmpty()
) : KeyPointPredictionContext   {

    val  timestamp= frame.timestamp
    override val camera= frame.camera

    /**
     * Throws NoSuchElementException if imageInputDescriptions is empty. Batch size and selectBest
     * both come from the first description only.
     */
    override val modelBatchSize = imageInputDescriptions.values.first().batchSize

    override val regionsOfInterestByModelInputSize: Map<ImageDimension,List<RegionOfInterestInformation>>

    override val dstImageFormat= poseModel.inputImageFormat

    override val transformsToImageCoordinatesPerRegion: List<Float3x3>

    override val selectBest= imageInputDescriptions.values.first()::selectBest

    private val sweetSpotScaling=poseModel.roiConfig.sweetSpotScale

    private val sweetSpotScalingAnchor=poseModel.roiConfig.roiAnchor

    private val keepPersonCentered =poseModel.roiConfig.keepPoseCenteredInRoi


    init {
        // Checked first so the frame.image!! further down cannot throw.
        if (frame.image == null) {
            throw IllegalArgumentException("Make sure to filter out frames without images. You can not run Pose without an image.")
        }

        val finalRoisPerModelInputSize = if (regionsOfInterest.isNotEmpty()) {
            // Only the first maxNumberOfProcessedRegionsPerFrame ROIs are used, in list order. A
            // negative limit makes take throw.
            preprocessRegionsOfInterest(regionsOfInterest.take(maxNumberOfProcessedRegionsPerFrame),mergeRegionsOfInterestIntoOne)
        } else {
            // Create a ROI covering the full frame which keeps aspect ratio

            val rotatedImageDimensions= when(rotation) {
                // For 90 and 270 degrees the output image is the camera image on its side, so
                // width and height swap before asking for the best input. For example, a 1920x1080
                // camera becomes 1080x1920.
                Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                    intArrayOf(
                        frame.camera.imageDimension.height,
                        frame.camera.imageDimension.width
                    )
                }
                Rotation.Rotate180Degree,Rotation.Rotate0Degree -> {
                    intArrayOf(
                        frame.camera.imageDimension.width,
                        frame.camera.imageDimension.height
                    )
                }
            }
            val (bestInputWidth, bestInputHeight) = selectBest(rotatedImageDimensions[0],rotatedImageDimensions[1])

            // Next up, we'll figure out what position the crop area will have in the camera frame.
            // When no padding is needed, this is given by [1], otherwise by [2]
            //
            // [1] The no padding case:
            //
            //               240
            //               ___
            //      +-------+   |
            //      |       |   |
            //      |       |   |
            //      |       |   |
            //      +-------+   |
            //      |       |   |
            //      |       |   |
            //      |       |   | 512
            //      |       |   |
            //      |       |   |
            //      |       |   |
            //      +-------+ __|
            //      |       |
            //      |{image}|
            //      |       |
            //      +-------+
            //
            // [2] The padding case:
            //
            //    _______
            //    |     |
            //  __|     |
            //  |       |
            //  |       | 512
            //  |       |
            //  |{image}|
            //  |       |
            //  |__     |
            //      |   |
            //      |   |
            //      |___|
            //       1080
            //

            val rect = centeredImageRegion(
                frame.camera.imageDimension.width,
                frame.camera.imageDimension.height,
                bestInputWidth,
                bestInputHeight,
                rotation,poseModel.imageFit,false
            )
            // The full-frame crop always gets id 0.
            listOf(RegionOfInterestInformation(rect.toRotatedRect(), 0))
        }

        regionsOfInterestByModelInputSize = groupRegionsByModelInputShape(finalRoisPerModelInputSize, frame.image!!)


        // One transform per ROI, flattened in the grouped map's iteration order. Index i matches
        // the i-th ROI when the groups are walked the same way.
        transformsToImageCoordinatesPerRegion = regionsOfInterestByModelInputSize.flatMap { entry ->
            entry.value.map {
                frame.camera.getTransformFromLocalToGlobalImageCoordinates(
                    entry.key,
                    it.roi,
                    frame.rotation
                )
            }
        }
    }



    /**
     * Input ROIs are normalized to the camera frame: scaling by width and height gives pixels, and
     * results are divided back to UV. When merging, the result is a single axis-aligned ROI with
     * id 0; otherwise each ROI keeps its own id and angle. Merging an empty list throws in
     * boundingRect.
     */
    private fun preprocessRegionsOfInterest(rois: List<RegionOfInterest>, mergeRegionsOfInterestIntoOne: Boolean): List<RegionOfInterestInformation> {
        val roisPerModelInputSize :List<RegionOfInterestInformation>

        // preprocessing required for all the ROIs
        if (mergeRegionsOfInterestIntoOne) {
            // there are two goals. a.) generate just one global roi for all given delegates
            // and b.) generate exactly one input size
            val scaledRectsForEachRoi= rois
                .map { roi ->
                    // scale normalized ROI to camera pixel dimension
                    val roiRectInCameraSpace =
                        roi.roi.rect.scale(camera.imageDimension.width.toFloat(), camera.imageDimension.height.toFloat())
                    // Each ROI is scaled by 1/sweetSpot, then its rotated bounds are taken, so the
                    // rotation only widens the union.
                    val roiRotatedRectInCameraSpace=
                        RotatedRect(
                            sweetSpotScaling(
                                roiRectInCameraSpace,
                                roiRectInCameraSpace,
                                sweetSpotScaling,
                                sweetSpotScalingAnchor,
                                rotation
                            )
                            ,roi.roi.radians
                        )

                    // axis aligned bounds of the rotated ROI in camera space
                    roiRotatedRectInCameraSpace.boundingRect()
                }

            // Union of all rotated bounds, in camera pixels.
            val areaOfInterestInNormalizedCameraSpace=scaledRectsForEachRoi.boundingRect()

            val (bestImageInputWidth, bestImageInputHeight) = selectBestNetworkInput(
                areaOfInterestInNormalizedCameraSpace
            )


            // selectBest answers in output orientation, so the sizes are swapped back to camera
            // orientation before fixing the crop's aspect ratio.
            val rotatedImageDimensions= when(rotation) {
                Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                    intArrayOf(
                        bestImageInputHeight,
                        bestImageInputWidth
                    )
                }
                Rotation.Rotate180Degree,Rotation.Rotate0Degree -> {
                    intArrayOf(
                        bestImageInputWidth,
                        bestImageInputHeight
                    )
                }
            }
            // For example, a 256x512 input at Rotate0Degree gives ratio 0.5, so a 400x600 union is
            // reshaped to width/height 0.5.
            val areaOfInterestInNormalizedCameraSpaceWithInputRatio=areaOfInterestInNormalizedCameraSpace.scaleToAspectRatio(rotatedImageDimensions[0].toFloat()/rotatedImageDimensions[1].toFloat())

            // Dividing by the frame size maps pixels to UV: on a 1920-wide frame, x=960 becomes
            // 0.5.
            val areaOfInterestInNormalizedCameraSpaceInUVCoordinates=
                areaOfInterestInNormalizedCameraSpaceWithInputRatio.scale(
                    1.0f/camera.imageDimension.width,
                    1.0f/camera.imageDimension.height
                )
            // Angle 0 because the union is axis-aligned. Unlike the per-ROI path, no minimum size
            // or in-image bound is applied here.
            val areaOfInterestRotatedRectInUVCoordinates=RotatedRect(areaOfInterestInNormalizedCameraSpaceInUVCoordinates,0.0f)
            roisPerModelInputSize = listOf(
                RegionOfInterestInformation(
                roi = areaOfInterestRotatedRectInUVCoordinates,
                id = 0
            )
            )
        } else {
            // Alternative B. b.) generate one ROI image input per given delegate
            roisPerModelInputSize = rois.map { roi ->
                // scale normalized ROI to camera pixel dimension
                val roiRectInCameraSpace = roi.roi.rect.scale(
                    camera.imageDimension.width.toFloat(),
                    camera.imageDimension.height.toFloat()
                )

                // 1. determine the area of interest
                // this goes to the amount of pixel that should be sampled from the input (camera image)
                val (bestImageInputWidth, bestImageInputHeight) = selectBestNetworkInput(
                    roiRectInCameraSpace
                )
                val rotatedImageDimensions = when (rotation) {
                    Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                        intArrayOf(
                            bestImageInputHeight,
                            bestImageInputWidth
                        )
                    }

                    Rotation.Rotate180Degree, Rotation.Rotate0Degree -> {
                        intArrayOf(
                            bestImageInputWidth,
                            bestImageInputHeight
                        )
                    }
                }
                // The chosen input size, in camera orientation, is the lower bound passed to
                // ensureMinimumSize after sweet-spot and aspect scaling.
                val minWidthToIncludeWholeROI = rotatedImageDimensions[0].toFloat()
                val minHeightToIncludeWholeROI = rotatedImageDimensions[1].toFloat()

                // scale ROI to the input aspect ratio so that it will still be in the crop area
                val roiRectWithInputRatioInCameraSpace =
                    sweetSpotScaling(
                            roiRectInCameraSpace,
                            roiRectInCameraSpace,
                            sweetSpotScaling,
                            sweetSpotScalingAnchor,
                            rotation
                        ).scaleToAspectRatio(
                        minWidthToIncludeWholeROI / minHeightToIncludeWholeROI
                    )

                // Since now the ROI is sweetspot scaled  ensure that it keeps it minimal size
                val roiRectWithMinInputSize = roiRectWithInputRatioInCameraSpace.ensureMinimumSize(
                    minWidthToIncludeWholeROI,
                    minHeightToIncludeWholeROI
                )
                // With keepPersonCentered the crop stays centered on the ROI and may reach past
                // the frame edge. Otherwise it goes through ensureBoundingBoxInsideImage with the
                // camera size.
                val roiRectWithInputRatioAtMinSizeBoundInCameraSpace : Float4
                // ensure that the u,v of the sampler lies within camera normalized space
                if (keepPersonCentered) {
                    // simply return the aspect ratio corrected ROI, maybe its outside the image
                    roiRectWithInputRatioAtMinSizeBoundInCameraSpace = roiRectWithMinInputSize
                }
                else {
                    roiRectWithInputRatioAtMinSizeBoundInCameraSpace =
                        roiRectWithMinInputSize.ensureBoundingBoxInsideImage(camera.imageDimension)
                }


                val roiRectWithInputRatioAtMinSizeBoundInCameraSpaceInUVCoordinates =
                    roiRectWithInputRatioAtMinSizeBoundInCameraSpace.scale(
                        1.0f / camera.imageDimension.width,
                        1.0f / camera.imageDimension.height
                    )
                // Angle and id come from the input ROI unchanged.
                val formattedRoi = RotatedRect(
                    roiRectWithInputRatioAtMinSizeBoundInCameraSpaceInUVCoordinates,
                    roi.roi.radians
                )
                return@map RegionOfInterestInformation(roi = formattedRoi, id = roi.id)
            }

        }
        return roisPerModelInputSize
    }

    /**
     * Returns the best input as (width, height) in output orientation. Sizes are truncated to Int,
     * so 255.9 px counts as 255.
     */
    private fun selectBestNetworkInput(roi: Float4): Pair<Int, Int> {
        // 1. orient the ROI dimensions to match the rotated output image

        val roiRectInCameraSpaceWidth = getWidth(roi).toInt()
        val roiRectInCameraSpaceHeight = getHeight(roi).toInt()


        val rotatedImageDimensions = when (rotation) {
            Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                intArrayOf(
                    roiRectInCameraSpaceHeight, roiRectInCameraSpaceWidth
                )
            }

            Rotation.Rotate180Degree, Rotation.Rotate0Degree -> {
                intArrayOf(
                    roiRectInCameraSpaceWidth, roiRectInCameraSpaceHeight
                )
            }
        }

        // 2. compute the sample area that is best for models
        return selectBest(rotatedImageDimensions[0], rotatedImageDimensions[1])
    }


    /**
     * Scales source about the anchor by height(target)/sweetSpot/height(source). For 90 and 270 it
     * uses widths instead, since that camera axis becomes the output height. With source ==
     * target, as at both call sites, the factor is 1/sweetSpot: sweetSpot 0.8 turns a 400 px tall
     * ROI into 500 px. A zero sweetSpot or a zero-height source gives an infinite or NaN factor,
     * not an exception.
     */
    private fun sweetSpotScaling(
        source: Float4,
        target: Float4,
        sweetSpot: Float,
        anchor: Float2,
        rotation:Rotation
    ): Float4 {

        // adjust ROI area to fit sweet spot scaling, first generate the ratio
        val ratio = when(rotation) {
            // for 90 and 270 degree you'd want to align the checked dimension
            // to be not the height but the width
            Rotation.Rotate0Degree,Rotation.Rotate180Degree -> {
                getHeight(target) / sweetSpot
            }
            Rotation.Rotate90Degree, Rotation.Rotate270Degree  -> {
                getWidth(target) / sweetSpot
            }
        }
        val dimension = when(rotation) {
            // for 90 and 270 degree we need the width since the metrics are flipped
            Rotation.Rotate0Degree,Rotation.Rotate180Degree -> {
                getHeight(source)
            }
            Rotation.Rotate90Degree, Rotation.Rotate270Degree  -> {
                getWidth(source)
            }
        }
        val sweetSpotScalingMultiplicationRatio = ratio / dimension
        // The anchor is given in output-image space and must be mapped to raw camera space before
        // scaling.
        return source.scaleAnchored(
            sweetSpotScalingMultiplicationRatio,
            sweetSpotScalingMultiplicationRatio,
            transformAnchorToRawCameraSpace(anchor, rotation)
        )
    }

    /**
     *
     * Taking into account that the image is rotated, we map the anchor to the raw camera space
     *
     * Example; note that camera space and output image space the anchor is STILL given as expected!
     *
     *   origin        <anchor>
     *   +-----+     +---------+
     *   |     |     |         |
     *   |     |     |         |
     *   | Cam |     |  Image  |
     *   |     |     |  Space  |
     *   |     |     |         |
     *   |     |     |         |
     *   +-----+ <-  +---------+  <-- origin
     *      |                 ^
     *      |                 |
     *      +----------------+
     *         Rotate90Degree
     *
     * converting the anchor (1,1) which is the right bottom to camera    space
     * will need to rotate the anchor accordingly if the frame rotates
     */
    private fun transformAnchorToRawCameraSpace(anchor: Float2, frameRotation:Rotation)=
        when(frameRotation) {
            // Identity at 0, and 180 mirrors both axes. At 90 the output's bottom-right (1,1) maps
            // to (1,0); at 270 it maps to (0,1).
            Rotation.Rotate0Degree -> anchor
            Rotation.Rotate180Degree -> make_float2(1.0f - anchor.x,1.0f-anchor.y)
            Rotation.Rotate90Degree ->  make_float2(anchor.y,1.0f-  anchor.x)
            Rotation.Rotate270Degree -> make_float2(1.0f-anchor.y, anchor.x)
        }

    /**
     * Axis-aligned union of rects given as origin plus width and height. The first rect seeds the
     * folds, hence drop(1). An empty list throws NoSuchElementException from first().
     */
    private fun  List<Float4>.boundingRect(): Float4 {


        val minX = this.first().x
        val minY = this.first().y
        val maxX = this.first().x+getWidth(this.first())
        val maxY = this.first().y+getHeight(this.first())

        val minX1 = this.drop(1).fold(minX) { i, j -> min(i, j.x) }
        val minY1 = this.drop(1).fold(minY) { i, j -> min(i, j.y) }

        val minPoint=make_float2(minX1,minY1)
        val maxX1 = this.drop(1).fold(maxX) { i, j -> max(i, j.x+getWidth(j)) }
        val maxY1 = this.drop(1).fold(maxY) { i, j -> max(i, j.y+getHeight(j)) }
        val maxPoint=make_float2(maxX1,maxY1)


        return make_rect(minPoint,maxPoint)
    }

}
