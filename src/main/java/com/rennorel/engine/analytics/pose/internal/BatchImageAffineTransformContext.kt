/*
 * Groups regions of interest by the model input size that selectBest picks for each one, crops
 * each group from a frame into BatchImages of at most modelBatchSize regions, and maps the model's
 * predictions back into camera coordinates. regionsOfInterestByModelInputSize feeds both the
 * regions list and the batch conversion. transformModelToCameraCoordinates pairs each region's
 * predictions with an entry of transformsToImageCoordinatesPerRegion by position. The transforms
 * must therefore follow the order in which the regions were batched. Rotated crops also update the
 * caller's Statistics with runtime, count and fps values.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.BatchImage
import com.rennorel.engine.image.toBatchImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.image.prepareRegionOfInterestForConvertScaleRotate
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.height
import com.rennorel.engine.math.toRotatedRect
import com.rennorel.engine.math.width
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.pipeline.Statistics
import com.rennorel.engine.pipeline.StatisticsService
import com.rennorel.engine.pipeline.VisionRuntimeContext
import com.rennorel.engine.time.monotonicTime
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * The BatchImageAffineTransformContext.
 *
 * The purpose of this class is to:
 *      * Bundle up components for a batch transformation of regions of interest
 *      * Provide BatchImages for a frame
 *      * Transform model-predictions to camera-coordinates
 */
internal interface BatchImageAffineTransformContext : VisionRuntimeContext {
    val dstImageFormat: ImageFormat
    val modelBatchSize: Int
    /**
     * Receives the region's pixel extent, already swapped for 90 and 270 degree rotation, and
     * returns the pair that becomes the grouping ImageDimension.
     */
    val selectBest: (Int, Int) -> Pair<Int, Int>
    val camera: Camera
    /**
     * Flattens the map in its iteration order, so regions come group by group and keep their order
     * within each group.
     */
    val regions: List<RotatedRect> get() = regionsOfInterestByModelInputSize.flatMap { it.value }.map { regionOfInterestInformation ->
        regionOfInterestInformation.roi
    }
    val regionsOfInterestByModelInputSize: Map<ImageDimension, List<RegionOfInterestInformation>>
    /**
     * Indexed by a running per-region counter in transformModelToCameraCoordinates, so it needs
     * one entry for every region list in the flattened predictions.
     */
    val transformsToImageCoordinatesPerRegion: List<Float3x3>

    // rotation
    // we need the rotation to determine the model input shape for our batch
    val rotation: Rotation

    /**
     * Builds the map in a single pass, so regions that land on the same dimension keep their input
     * order within that dimension's list.
     */
    fun groupRegionsByModelInputShape(
        regions: List<RegionOfInterestInformation>,
        image: Image
    ): Map<ImageDimension, List<RegionOfInterestInformation>> {
        val map = mutableMapOf<ImageDimension, MutableList<RegionOfInterestInformation>>()

        regions
            // unrotated regions are prepared for convert-scale-rotate first
            .map { if (it.roi.radians == 0f) {
                RegionOfInterestInformation(
                    it.roi.rect.prepareRegionOfInterestForConvertScaleRotate(image).toRotatedRect(),
                    it.id,
                    label = it.label
                )
            } else it }
            .forEach { r  ->
                val shape = when (rotation) {
                    // Region coordinates are scaled by the image size and truncated. A region 0.5
                    // wide and 0.25 high on a 640x480 image gives [120, 320] here, and [320, 120]
                    // for 0 or 180 degrees.
                    Rotation.Rotate270Degree, Rotation.Rotate90Degree -> {
                        intArrayOf(
                            (r.roi.rect.height * image.height).toInt(),
                            (r.roi.rect.width * image.width).toInt()
                        ) }
                    Rotation.Rotate0Degree, Rotation.Rotate180Degree -> intArrayOf(
                        (r.roi.rect.width * image.width).toInt(),
                        (r.roi.rect.height * image.height).toInt()
                    )
            }

            val id = selectBest(shape[0], shape[1])
            val imageDimension = ImageDimension(id.first, id.second)
            // The first region with a new dimension creates that dimension's list, and later
            // regions with the same dimension append to it.
            if (map.containsKey(imageDimension)) {
                map[imageDimension]!!.add(r)
            } else {
                map[imageDimension] =  mutableListOf(r)
            }
        }

        return map
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun convertScaleRotateToBatchImages(
        input: Image,
        bufferPool: ByteBufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL,
        statistics: Statistics = Statistics(::convertScaleRotateToBatchImages.    name)
    ): List<BatchImage> {
        // Each dimension entry yields its own list of BatchImages, and these lists are
        // concatenated at the end.
        val final = regionsOfInterestByModelInputSize.map { it: Map.Entry<ImageDimension, List<RegionOfInterestInformation>> ->
            val modelInputShape = it.key
            val batches = it.value
            // With 10 regions and a batch size of 4, ceil(2.5) gives 3 batches.
            val numBatches = ceil((batches.size.toFloat()/ modelBatchSize.toFloat())).toInt()
            val startTime = monotonicTime()

            val images = (0 until numBatches).map { numBatch ->
                val maxIndexInc = modelBatchSize * (numBatch)
                val maxIndexEx = modelBatchSize * (numBatch+1)
                // For batch 2 in that example, the range is 8 until min(12, 10), so the last batch
                // holds only regions 8 and 9. The full batchSize is still passed to toBatchImage.
                val index = maxIndexInc until minOf(maxIndexEx, batches.size)
                val part = batches.subList(index.first, index.last+1)
                val rect = part.map { i -> i.roi }
                val radians = rect.map { i -> i.radians }
                // The rotation-aware conversion, and with it the statistics, is used only when at
                // least one region in the batch has a nonzero angle.
                val useRadians = radians.any{ i -> i != 0f }
                if (useRadians) {
                    val bench = monotonicTimeNanos()
                        val result = input.toBatchImage(
                        rects = rect.map { i -> i.rect },
                        rectRotations = radians,
                        dstSize = modelInputShape,
                        batchSize = modelBatchSize,
                        bufferPool = bufferPool,
                        rotate = rotation,
                        dstFormat = dstImageFormat)

                    // record runtime, counters and fps window of this conversion
                    val benchEnd = monotonicTimeNanos()
                    val runtime = benchEnd - bench
                    val lastExecution = monotonicTimeFraction()
                    statistics.atomicLastExecution.value = lastExecution
                    val globalCount = statistics.totalCount.addAndGet(1L)
                    // The total count starts again from zero once it reaches Long.MAX_VALUE.
                    if (globalCount == Long.MAX_VALUE) {
                        statistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
                        statistics.totalCount.value = 0L
                    }
                    val count = statistics.localCount.addAndGet(1L)
                    val runtimeSum = statistics.atomicRuntimeSum.addAndGet(runtime)
                    // Computes the mean of the earlier runtimes in this window, excluding the
                    // current one. It then updates the squared-distance sum incrementally with the
                    // current runtime.
                    val mean = if (count > 1) (runtimeSum - runtime).toDouble() / (count - 1) else 0.0
                    val delta = runtime.toDouble() - mean
                    statistics.squaredDistanceMean += (runtime.toDouble() - (mean + delta / count.toDouble())) * delta
                    val windowNanos = benchEnd - statistics.fpsWindowStartTime.value
                    // The fps window closes once at least one second has passed. For example, 30
                    // conversions over 1.2e9 ns give 25 fps.
                    if (windowNanos >= 1_000_000_000L) {
                        val fps = count.toDouble() * 1E9 / windowNanos
                        statistics.fpsCurrent.value = fps
                        statistics.fpsWindowStartTime.value = benchEnd
                        val targetFps = statistics.targetFps
                        // A target is missed when fps is below 90% of targetFps. With a target of
                        // 30 and 25 fps, 25/0.9 ≈ 27.8 < 30, so the miss is counted.
                        if (targetFps != null && targetFps > fps / 0.9) {
                            val missedTargetFpsCount = statistics.missedTargetFpsCount
                            missedTargetFpsCount.value = missedTargetFpsCount.value + 1L
                            statistics.logger.warn("Low FPS: $fps (fps) < $targetFps (target)")
                        }
                        statistics.logger.info {
                            val runtimeMean = statistics.runtimeMean
                            val runtimeVariance = statistics.runtimeVariance
                            val deviation = sqrt(runtimeVariance)
                            "fps=$fps,avg(ns)=$runtimeMean\u00b1$deviation,variance=$runtimeVariance" +
                                ",samples=$count,total=$globalCount,lastExecution=$lastExecution"
                        }
                        // Publishing happens before the window counters are cleared, so the
                        // published values cover the window that just closed.
                        StatisticsService.publishStats(statistics.identifier, statistics)
                        statistics.localCount.value = 0L
                        statistics.atomicRuntimeSum.value = 0L
                        statistics.squaredDistanceMean.value = 0.0
                    }
                    result
                } else {
                    input.toBatchImage(
                        rects = rect.map { i -> i.rect },
                        dstSize = modelInputShape,
                        batchSize = modelBatchSize,
                        bufferPool = bufferPool,
                        rotate = rotation,
                        dstFormat = dstImageFormat)
                }

            }

            val endTime = monotonicTime()
            val runTime = endTime - startTime
            logger.verbose({"Putting ${batches.size} rois for (${modelInputShape}) into ${numBatches} BatchImages: ${runTime} ms"} )
            images
        }

        return final.flatten()
    }

    /**
     * Flattens the batch level so that each inner list holds one region's objects.
     */
    fun<T: Is2dObject<T>> transformModelToCameraCoordinates(batchedPredictions: List<List<List<T>>>): List<T> {
        val predictionPerRoi = batchedPredictions.flatten()
        var objectCounter = 0
        return predictionPerRoi.flatMap { objectsPerRoi ->
            val transformed = objectsPerRoi.map {
                // objectCounter counts regions, not objects, so every object from region i uses
                // transform i.
                it.transform2d(transformsToImageCoordinatesPerRegion[objectCounter], round = false)
            }

            // The counter advances even when a region has no objects, which keeps later regions
            // aligned with their own transforms.
            objectCounter++

            transformed
        }
    }

    companion object {
        /**
         * This single logger is shared by every implementation and is used for the per-dimension
         * conversion log.
         */
        private val logger = NamedLogger("BatchImageAffineTransformContext")
    }
}
