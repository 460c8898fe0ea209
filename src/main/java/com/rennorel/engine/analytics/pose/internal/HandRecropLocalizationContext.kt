/*
 * Builds the context for running one model over re-cropped hand regions taken from a single camera
 * frame. The init reads only the first image input description, uses it to choose a model input
 * size for the frame's upright dimensions, and flattens the nested region groups into one batch
 * under that size. Alongside each region it records the (group, candidate) pair it came from and a
 * transform from model-local to global image coordinates. The region list, the source pairs and
 * the transforms are filled in the same order, so index n in each describes the same candidate.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.pipeline.VisionImageDescriptionContext

class HandRecropLocalizationContext(
    val cameraFrame: CameraFrame,
    val rois: List<List<RegionOfInterestInformation>>,
    val pose: KeyPointPose2dResult,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    override val dstImageFormat: ImageFormat,
    override val camera: Camera = cameraFrame.camera,
    val timestamp: Double = cameraFrame.timestamp,
    override val rotation: Rotation = cameraFrame.rotation,
    override val runtime: InferenceRuntime,
) : BatchImageAffineTransformContext, VisionImageDescriptionContext {
    final override val modelBatchSize: Int
    override val selectBest: (Int, Int) -> Pair<Int, Int>
    final override val regionsOfInterestByModelInputSize: Map<ImageDimension, List<RegionOfInterestInformation>>
    val regionsOfInterestSourceByModelInputSize: Map<ImageDimension, List<Pair<Int, Int>>>
    override val transformsToImageCoordinatesPerRegion: List<Float3x3>

    init {
        // Only the first description is read, so it alone sets the batch size and the input size;
        // an empty map makes first() throw.
        val description = imageInputDescriptions.values.first()
        modelBatchSize = description.batchSize
        selectBest = description::selectBest

        // Quarter-turn rotations swap the sides, so a 640x480 camera image at Rotate90Degree is
        // offered to selectBest as 480x640, while 0 and 180 degrees keep 640x480.
        val (imageWidth, imageHeight) = with(cameraFrame.camera.imageDimension) {
            when (rotation) {
                Rotation.Rotate180Degree,
                Rotation.Rotate0Degree -> intArrayOf(width, height)

                Rotation.Rotate90Degree,
                Rotation.Rotate270Degree -> intArrayOf(height, width)
            }
        }

        // The chosen size becomes the one model input dimension that every region in the batch is
        // mapped to.
        val (w, h) = description.selectBest(imageWidth, imageHeight)
        val imageDimension = ImageDimension(w, h)
        val regions = ArrayList<RegionOfInterestInformation>()
        val indices = ArrayList<Pair<Int, Int>>()

        // Flatten all candidate regions into one batch, remembering each one's (group, candidate) source.
        rois.indices.forEach { sameHandRegionGroupId ->
            rois[sameHandRegionGroupId].indices.forEach { candidateId ->
                regions.add(rois[sameHandRegionGroupId][candidateId])
                // This pair grows in step with the region list, so rois with group sizes [2, 1]
                // give the sources (0,0), (0,1), (1,0) in the batch order.
                indices.add(sameHandRegionGroupId to candidateId)
            }
        }
        // Both maps hold a single key, because all candidates share the one selected input size.
        regionsOfInterestByModelInputSize = mapOf(imageDimension to regions)
        regionsOfInterestSourceByModelInputSize = mapOf(imageDimension to indices)

        // With one map entry, the transforms come out in the same order as the flattened regions,
        // which keeps them aligned with the source pairs.
        val pairs = regionsOfInterestByModelInputSize.flatMap { (dimension, regions) ->
            regions.map { region ->
                cameraFrame.camera.getTransformFromLocalToGlobalImageCoordinates(
                    inputDimension = dimension,
                    rotatedRegionOfInterestImage = region.roi,
                    rotation = rotation,
                )
            }
        }
        transformsToImageCoordinatesPerRegion = pairs
    }
}
