/*
 * Turns palm detections from the bus into published hand landmarks. Each detection is paired with
 * the latest camera frame, throttled and filtered, then cropped into batched model inputs for each
 * palm region. The batches run through the hand model, and the landmark output is labeled and
 * published back to the bus as HandPoseResult. handPosePipeline only wraps the builder in a
 * PipelineGroup. handPosePipelineBuilder does the wiring, and the post processor it creates is
 * shared with every frame through HandPoseContext until the source is disposed.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.internal.HandPoseContext
import com.rennorel.engine.analytics.pose.internal.convertScaleRotateToBatchImages
import com.rennorel.engine.analytics.pose.internal.getMutableLandmarks
import com.rennorel.engine.analytics.pose.internal.visionFlexibleInput
import com.rennorel.engine.analytics.pose.models.HandPoseModel
import com.rennorel.engine.analytics.pose.models.assertValidHandModel
import com.rennorel.engine.analytics.pose.models.getPostProcessor
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.emptyLandmarks
import com.rennorel.engine.analytics.pose.posecore.toHandedness
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.PipelineGroup
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.filterOutOfOrder
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.pipeline.withAvailableImage

/**
 * Tracing scope used by the hand pose pipeline stages.
 */
const val HAND_TRACE_SCOPE = "HAND"

/**
 * Wraps the configured builder in a group named "hand", so the group is what callers start and
 * dispose; the parameters pass straight through with the same defaults as the builder.
 */
fun handPosePipeline(
    model: HandPoseModel,
    bus: TypeDispatcher,
    framesPerSecond: Int = 30,
    maxNumberOfHandsPerFrame: Int = 2,
    maxQueueSize: Int = 2,
    maxConcurrency: Int = 1,
    handednessThreshold: Float,
    preferredHandedness: Handedness,
    handSize: Float,
): Pipeline = PipelineGroup("hand").also {
    it.add(
        handPosePipelineBuilder(
            model,
            bus,
            framesPerSecond,
            maxNumberOfHandsPerFrame,
            maxQueueSize,
            maxConcurrency,
            handednessThreshold,
            preferredHandedness,
            handSize
        )
            .build("hand", true)
    )
}

fun handPosePipelineBuilder(
    handModelIdentifier: HandPoseModel,
    bus: TypeDispatcher,
    framesPerSecond: Int = 30,
    maxNumberOfHandsPerFrame: Int = 2,
    maxQueueSize: Int = 2,
    maxConcurrency: Int = 1,
    handednessThreshold: Float,
    preferredHandedness: Handedness,
    handSize: Float,
): PipelineBuilder<HandPoseResult, HandPoseContext> {
    // The runtime is resolved first because validation, the input descriptions and the post
    // processor all depend on the model it holds.
    val runtime = handModelIdentifier.preferredRuntime()
    handModelIdentifier.assertValidHandModel(runtime.model)
    // Every model input is treated as an image feature keyed by input name, and the whole map is
    // handed to each frame's context.
    val inputs = runtime.model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    val postProcessor = handModelIdentifier.getPostProcessor(
        runtime,
        handednessThreshold,
        preferredHandedness,
        handSize,
    )
    // A concurrency of 1 gives a serial queue, and values above 1 give a concurrent queue of that
    // width. Zero or negative values fail here through error, before any stage is built.
    val queue = when {
        maxConcurrency == 1 -> {
            DispatchQueue.serialQueue("HandPosePipeline")
        }

        maxConcurrency > 1 -> {
            DispatchQueue.concurrentQueue("HandPosePipeline", maxConcurrency)
        }

        else -> {
            error("Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency")
        }
    }

    // The post processor is created once per builder, so its disposal is tied to the palm
    // detection source. Out-of-order detections are dropped before the rate is throttled to
    // framesPerSecond.
    return from(HandPalmDetectorResult::class, bus, queue, maxQueueSize, false).onDispose {
        postProcessor.dispose()
    }.filterOutOfOrder().eventThrottleFps(framesPerSecond)
        .trace(HAND_TRACE_SCOPE, "HandPosePipeline")
        // camera frames are received on the same queue as the palm detections
        .let { detections ->
            detections.join(
                from(CameraFrame::class, bus, detections.queue),
                LatestAvailableCombiner(),
            ) { _, _ -> null } as PipelineBuilder<Pair<HandPalmDetectorResult, CameraFrame?>, Nothing?>
        }
        .withAvailableImage { _, (_, frame) -> frame?.image }
        .filter { (handPalmResult, frame) ->
            val hasPalms = handPalmResult.handPalms.isNotEmpty()
            // frame!! relies on withAvailableImage letting through only pairs whose frame supplied
            // an image, so a null frame here would throw.
            if (!hasPalms) {
                // without palms no hand pose is run, so publish an empty result for this frame
                bus.publish(
                    HandPoseResult::class,
                    HandPoseResult(
                        emptyLandmarks(NamedCoordinateSystem.CAMERA),
                        frame!!.camera,
                        frame.rotation,
                        frame.timestamp
                    )
                )
            }
            // Returning false drops the detection at this point, so the model never runs on
            // palm-free frames.
            hasPalms
        }
        .context { (handPalmResult, frame) ->
            HandPoseContext(
                frame!!,
                handPalmResult,
                maxNumberOfHandsPerFrame,
                handModelIdentifier,
                inputs,
                postProcessor,
                runtime
            )
        }
        .filter { regionsOfInterestByModelInputSize.isNotEmpty() }
        .stats("HandDetectorPipeline", framesPerSecond)
        .map { frame.image!! }
        .convertScaleRotateToBatchImages(statisticsName = "convertScaleRotateToBatchImagesHand")
        .visionFlexibleInput(
            runtime.model,
            maxBatches = maxNumberOfHandsPerFrame,
            maxConcurrency = maxConcurrency
        )
        .getMutableLandmarks()
        .map { landmarks ->
            val roi = regionsOfInterestByModelInputSize.values.flatten()
            // Labels are copied only when the flattened regions line up one to one with the
            // model's objects; on a count mismatch the landmarks keep whatever header values the
            // model wrote.
            if (roi.size == landmarks.numObjects) {
                for (objectIndex in 0 until landmarks.numObjects) {
                    // Object i's header field sits at objectHeaderOffset plus objectHeaderStride
                    // times i plus the property offset. For example, an offset of 10, a stride of
                    // 8 and object 1 place the field at 18 plus the property offset.
                    landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIndex + LandmarkObjectProperty.Label.offset] = roi[objectIndex].label.toFloat()
                    // Handedness is derived from the region's symmetry only when the model does
                    // not provide it itself, so a model's own estimate is never overwritten.
                    if (!providesSymmetry) {
                        landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIndex + LandmarkObjectProperty.Handedness.offset] = roi[objectIndex].symmetry.toHandedness().ordinal.toFloat()
                    }
                }
            }

            // Camera, rotation and timestamp come from the context of the frame that produced
            // these landmarks, and the original palm detections travel with the result.
            HandPoseResult(landmarks, frame.camera, rotation, timestamp, detections = handPalms)
        }
        .also { _, result ->
            // metadata flag 4 marks landmarks given in camera coordinates
            require((result.landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera) {
                "landmarks are by contract published in camera coordinates"
            }
        }
        .publish(bus, HandPoseResult::class)
}
