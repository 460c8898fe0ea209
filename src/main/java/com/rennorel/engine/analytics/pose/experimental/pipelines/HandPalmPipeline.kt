/*
 * Runs a palm detection model on camera frames and publishes the palms it finds as
 * HandPalmDetectorResult on the bus. Each frame is joined with the latest regions of interest and
 * hand pose result, throttled, and turned into a localization context holding rotation and ROIs
 * reshaped to the model input's aspect ratio. When hand pose boxes are enabled, frames may skip
 * detection and instead republish the last pose's detections with a new timestamp. Otherwise the
 * image is cropped into batches, run through the model, decoded into boxes, mapped back to image
 * coordinates, narrowed by the detection mode and published. The coreML flag, last hand pose and
 * last run time are shared by every frame, and the post-processor is released when the pipeline is
 * disposed.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.hand.PalmPostProcessor
import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.analytics.pose.RegionsOfInterest
import com.rennorel.engine.analytics.pose.internal.HandPalmLocalizationContext
import com.rennorel.engine.analytics.pose.internal.convertScaleRotateToBatchImages
import com.rennorel.engine.analytics.pose.internal.visionFlexibleInput
import com.rennorel.engine.analytics.pose.models.PalmDetectionModel
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getTransformToSkyUp
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicBoolean
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.scaleToAspectRatio
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.MLRuntime
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.adaptIf
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.throttleFpsBy
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.trace.TraceId

/**
 * Pipeline running [handPalmDetector] on camera frames and publishing the detected palms as [HandPalmDetectorResult].
 */
fun handPalmDetectorPipeline(
    bus: TypeDispatcher,
    handPalmDetector: PalmDetectionModel,
    maxFramesPerSecond: Int,
    maxQueueSize: Int,
    maxConcurrency: Int,
    usePersonROIs: Boolean,
    maxROIs: Int,
    withStatistics: Boolean = false,
    minConfidence: Float = handPalmDetector.palmDetectionConfig.minConfidenceThreshold,
    useHandPoseBB: Boolean,
    handPoseMinConfidence: Float,
    handPoseMaxAge: Double,
    minFramesPerSecond: Float, // catch all fallback = ensure that the pipeline never dies completely
    palmDetectionMode: PalmDetectionMode,

    ): Pipeline {
    // Forwards every argument except withStatistics to the builder, then builds it under the name
    // "HandPalmDetector".
    return handPalmDetectorPipelineBuilder(
        bus,
        handPalmDetector,
        maxFramesPerSecond,
        maxQueueSize,
        maxConcurrency,
        usePersonROIs,
        maxROIs,
        minConfidence,
        useHandPoseBB,
        handPoseMinConfidence,
        handPoseMaxAge,
        minFramesPerSecond,
        palmDetectionMode,
    ).build("HandPalmDetector", withStatistics)
}

internal fun handPalmDetectorPipelineBuilder(
    bus: TypeDispatcher,
    modelIdentifier: PalmDetectionModel,
    maxFramesPerSecond: Int,
    maxQueueSize: Int,
    maxConcurrency: Int,
    usePersonROIs: Boolean,
    maxROIs: Int,
    minConfidence: Float = modelIdentifier.palmDetectionConfig.minConfidenceThreshold,
    useHandPoseBB: Boolean = false,
    handPoseMinConfidence: Float = .8f,
    handPoseMaxAge: Double = .1,
    minFramesPerSecond: Float = .3f, // catch all fallback = ensure that the pipeline never dies completely
    palmDetectionMode: PalmDetectionMode = PalmDetectionMode.ALL,
): PipelineBuilder<HandPalmDetectorResult, HandPalmLocalizationContext> {
    // The preferred runtime decides the model used; its input descriptions are cast to image
    // descriptions, and the first one sets the crop ratio below.
    val runtime = modelIdentifier.preferredRuntime()
    val runtimeModel = runtime.model
    val imageInputs = runtimeModel.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    // compareAndSet on this flag succeeds only once, so under CoreML only the first context gets
    // Rotate90Degree and later frames use their camera rotation.
    val coreML = AtomicBoolean(runtimeModel.runtime.type == MLRuntime.Type.CoreML)
    val processor = PalmPostProcessor(modelIdentifier.palmDetectionConfig, minConfidence)
    // Written and read by the filter stage, which may run on several frames at once when
    // maxConcurrency is above 1.
    var lastHandPose by threadSafe<HandPoseResult?>(null)
    var lastDetectorRun by threadSafe(0.0)

    // A maxConcurrency of 0 or below throws while the pipeline is being built.
    val queue = when {
        maxConcurrency == 1 -> DispatchQueue.serialQueue("HandPalmDetector")
        maxConcurrency > 1 -> DispatchQueue.concurrentQueue("HandPalmDetector", maxConcurrency)
        else -> error("Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency")
    }
    val frames = from(CameraFrame::class, bus, queue, maxQueueSize, false)
    // Pairs each frame with the latest available ROIs; the result is later read as nullable, so a
    // frame may arrive without ROIs.
    val framesWithRois = frames.join(
        from(RegionsOfInterest::class, bus, frames.queue),
        LatestAvailableCombiner()
    ) { _, _ -> null }
    return framesWithRois.join(
        from(HandPoseResult::class, bus, framesWithRois.queue),
        LatestAvailableCombiner()
    ) { _, _ -> null }
        .map {
            // Flattens ((frame, rois), handPose) into one triple so later stages can destructure
            // it.
            Triple(it.first.first, it.first.second, it.second)
        }.onDispose {
            // The processor is released together with the pipeline, so it must not be used after
            // disposal.
            processor.dispose()
        }.filter { (cameraFrame, _, _) ->
            cameraFrame.image != null
        }
        .throttleFpsBy(maxFramesPerSecond) { first.timestamp }
        .trace { TraceId(it.first.timestamp, "HAND", "HandPalmDetectorPipeline") }
        .context { (cameraFrame, regionsOfInterest, _) ->
            val rotation =
                if (coreML.compareAndSet(true, false)) Rotation.Rotate90Degree else cameraFrame.rotation

            // Ratio is the first size component divided by the second, e.g. (256, 128) gives 2.0.
            val ratio = imageInputs.values.first().imageSize.let {
                it.first.toFloat() / it.second
            }

            // Shuffling before take means that when there are more ROIs than maxROIs, a random
            // subset is used on each frame. For example, 5 ROIs with maxROIs 2 gives 2 random
            // ones.
            val rois = if (regionsOfInterest != null && usePersonROIs) {
                regionsOfInterest.rois.shuffled().take(maxROIs).map {
                    // The rectangle keeps its rotation and is only reshaped to the model's aspect
                    // ratio.
                    RegionOfInterest(
                        // need to ensure that rect has the same ratio as imageInputs
                        roi = RotatedRect(it.roi.rect.scaleToAspectRatio(ratio), it.roi.radians),
                        id = it.id,
                    )
                }
            } else {
                // With no ROIs, an empty list is passed to the context.
                emptyList()
            }

            HandPalmLocalizationContext(
                cameraFrame = cameraFrame,
                rois = rois,
                imageInputDescriptions = imageInputs,
                dstImageFormat = modelIdentifier.inputImageFormat,
                rotation = rotation,
                runtime = runtime,
                imageFit = modelIdentifier.imageFit,
            )
        }.adaptIf(useHandPoseBB) {
            // True sends the frame to palm detection; false drops it.
            filter { (_, _, handPose) ->
                // skip the palm detection while a recent, confident hand pose is available
                if (handPose != null) {
                    // The latest non-null pose is kept, so frames that arrive without a pose are
                    // still judged against it.
                    lastHandPose = handPose
                }

                val lastHandPoseShadow = lastHandPose
                // Until any hand pose has been seen, every frame is detected.
                if (lastHandPoseShadow == null) {
                    return@filter true // do a palm detection
                }

                // Forces a detection at least every 1 / minFramesPerSecond seconds, e.g. 0.3 gives
                // about 3.33 s, even while poses would suppress it. A value of 0 or below turns
                // this off, and lastDetectorRun is updated only here.
                if (minFramesPerSecond > 0) {
                    if (lastDetectorRun == 0.0 ||
                        timestamp - lastDetectorRun > 1.0 / minFramesPerSecond
                    ) {
                        lastDetectorRun = timestamp
                        return@filter true
                    }
                }

                val handPose = lastHandPoseShadow

                // A pose computed under another device rotation cannot stand in for this frame.
                if (handPose.rotation != rotation) {
                    return@filter true // do a palm detection
                }

                // do a palm detection if hand pose doesn't have a very new update
                if (timestamp - handPose.timestamp > handPoseMaxAge) {
                    return@filter true
                }

                // A pose with no hands cannot replace detection.
                if (handPose.hands.numObjects <= 0) {
                    return@filter true
                }

                // A negative threshold asks for just one confident hand. Detection runs only if no
                // relevant hand scores above its absolute value; for example, -0.8 with scores 0.5
                // and 0.9 skips detection.
                if (handPoseMinConfidence < 0) {
                    val anyUnderflow = handPose.relevantObjectIndices.none {
                        val hands = handPose.hands
                        val score = LandmarkObjectProperty.Score
                        score.fromFloat(
                            hands.storage[hands.objectHeaderOffset + it * hands.objectHeaderStride + score.offset]
                        ).toFloat() > -handPoseMinConfidence
                    }
                    if (anyUnderflow) {
                        return@filter true
                    }
                }

                // A positive threshold asks every relevant hand to reach it; one score below
                // triggers detection, e.g. 0.8 with 0.5 and 0.9. A threshold of exactly 0 skips
                // both checks.
                if (handPoseMinConfidence > 0) {
                    val anyUnderflow = handPose.relevantObjectIndices.any {
                        val hands = handPose.hands
                        val score = LandmarkObjectProperty.Score
                        score.fromFloat(
                            hands.storage[hands.objectHeaderOffset + it * hands.objectHeaderStride + score.offset]
                        ).toFloat() < handPoseMinConfidence
                    }
                    if (anyUnderflow) {
                        return@filter true
                    }
                }

                // The pose's own detections are copied with this frame's camera and timestamp and
                // published directly, so consumers still get a palm result for a frame that was
                // not detected.
                val previousDetections = handPose.detections
                if (previousDetections != null) {
                    val restampedDetections =
                        previousDetections.copy(
                            camera = camera,
                            timestamp = timestamp
                        )

                    // The frame is dropped only when a restamped result exists; otherwise it falls
                    // through to detection.
                    if (restampedDetections != null) {
                        bus.publish(HandPalmDetectorResult::class, restampedDetections)
                        return@filter false
                    }
                }

                return@filter true
            }
        }.map { (cameraFrame) ->
            cameraFrame.image!!
        }
        .stats("HandPalmDetectorPipeline", maxFramesPerSecond)
        .convertScaleRotateToBatchImages(statisticsName = "convertScaleRotateToBatchImagesHandPalm")
        .visionFlexibleInput(runtimeModel, maxBatches = maxROIs, maxConcurrency = maxConcurrency)
        .map { handPalms ->
            handPalms.zip(regionsOfInterestByModelInputSize.values.first())
                .flatMap { (handPalm, roiContext) ->
                    processor.extractBoundingBoxes(handPalm.second).flatMap { handPalmBoxes ->
                        handPalmBoxes.map {
                            // Each box keeps the ROI context whose crop produced it. zip pairs
                            // batch outputs with contexts in order and stops at the shorter list.
                            Pair(it, roiContext)
                        }
                    }
                }.toList()
        }.map { handPalms ->
            val (handPalmNormSquare, modelPalms) = handPalms.map {
                // The box moves from normalized coordinates inside its ROI to global image
                // coordinates for this rotation; the ROI rect stays beside it so both lists can be
                // unzipped together.
                Pair(
                    it.first.transform2d(
                        camera.getTransformFromNormalizedLocalToGlobalImageCoordinates(
                            rotation,
                            it.second.roi.rect
                        ),
                        false,
                    ),
                    it.second.roi.rect
                )
            }.let {
                // An empty list passes through unchanged, so a result with zero palms is still
                // published and minBy never sees an empty list.
                if (it.isNotEmpty()) {
                    when (palmDetectionMode) {
                        PalmDetectionMode.ALL -> it
                        // RANDOM1 keeps one palm picked at random from all detections.
                        PalmDetectionMode.RANDOM1 -> listOf(it.shuffled().first())
                        PalmDetectionMode.TOP,
                        PalmDetectionMode.BOTTOM,
                        PalmDetectionMode.RIGHT,
                        PalmDetectionMode.LEFT -> {
                            // Pixel centers are moved into the sky-up frame for the camera and
                            // rotation before comparing, so the choice depends on that frame and
                            // not on raw pixel axes.
                            val transformToSkyUp = getTransformToSkyUp(
                                currentCoordinateSystem = NamedCoordinateSystem.PIXEL,
                                camera = camera,
                                deviceRotation = rotation,
                            )

                            // minBy over the signed key: TOP keeps the smallest y, BOTTOM the
                            // largest, RIGHT the smallest x, LEFT the largest. For example, y
                            // values 0.2 and 0.7 give 0.2 for TOP and 0.7 for BOTTOM.
                            val palm = it.minBy { a ->
                                val center = transformToSkyUp * a.first.rotRect.center

                                when (palmDetectionMode) {
                                    PalmDetectionMode.TOP -> center.y
                                    PalmDetectionMode.BOTTOM -> -center.y
                                    PalmDetectionMode.RIGHT -> center.x
                                    PalmDetectionMode.LEFT -> -center.x
                                    else -> 0f
                                }
                            }
                            // Directional modes always publish exactly one palm when any were
                            // found.
                            listOf(palm)
                        }
                    }
                } else {
                    it
                }
            }.unzip()
            // unfilteredDetectionsCount counts palms before mode selection, so it can exceed the number of
            // detections.
            HandPalmDetectorResult(
                handPalms = handPalmNormSquare,
                camera = camera,
                rotation = rotation,
                regionsOfInterest = modelPalms,
                unfilteredDetectionsCount = handPalms.size,
                timestamp = timestamp
            )
        }
        .publish(bus, HandPalmDetectorResult::class)
}
