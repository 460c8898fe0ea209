/*
 * Builds an asynchronous face detection pipeline that takes camera frames from a type dispatcher
 * bus and publishes face results back to the same bus. Frames are throttled, dropped when they
 * carry no image, and joined with the latest person regions of interest. A per-frame context is
 * then built from the frame, a rotation and up to maxROIs rescaled person regions. The images are
 * converted into batches, run through the loaded model and post-processed into face boxes. All
 * stages share one dispatch queue and one post-processing object, which is disposed together with
 * the pipeline.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.analytics.pose.RegionsOfInterest
import com.rennorel.engine.analytics.pose.internal.FaceDetectionContext
import com.rennorel.engine.analytics.pose.internal.MediapipeFacePostprocessing
import com.rennorel.engine.analytics.pose.internal.convertScaleRotateToBatchImages
import com.rennorel.engine.analytics.pose.internal.visionFlexibleInput
import com.rennorel.engine.analytics.pose.models.FaceDetectionModel
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicBoolean
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.scaleToAspectRatio
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.MLRuntime
import com.rennorel.engine.ml.load
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace

/**
 * Scope label passed to trace for this pipeline's timing entries.
 */
const val FACE_TRACE_SCOPE = "FACE"

fun faceDetectorPipeline(
  bus: TypeDispatcher,
  faceDetector: FaceDetectionModel,
  maxFramesPerSecond: Int,
  maxQueueSize: Int,
  maxConcurrency: Int,
  usePersonROIs: Boolean,
  maxROIs: Int,
  withStatistics: Boolean = false
): Pipeline {
  // withStatistics only reaches build here; the builder itself never receives it.
  return faceDetectorPipelineBuilder(
    bus,
    faceDetector,
    maxFramesPerSecond,
    maxQueueSize,
    maxConcurrency,
    usePersonROIs,
    maxROIs
  ).build("FaceDetector", withStatistics)
}

/**
 * Returns the unbuilt builder so that callers can extend it or pick their own build options.
 */
internal fun faceDetectorPipelineBuilder(
  bus: TypeDispatcher,
  modelIdentifier: FaceDetectionModel,
  maxFramesPerSecond: Int,
  maxQueueSize: Int,
  maxConcurrency: Int,
  usePersonROIs: Boolean,
  maxROIs: Int
): PipelineBuilder<FaceDetectorResult, FaceDetectionContext> {
  val model = modelIdentifier.load()
  val postprocessing = MediapipeFacePostprocessing(modelIdentifier.faceDetectionConfig)

  val inputOutputDescription = model.descriptionModel

  // The cast is unchecked, so an input that is not an image description only fails later, when
  // imageSize is read from it.
  @Suppress("UNCHECKED_CAST")
  val inputs = inputOutputDescription.inputs as Map<String, ImageFeatureDescription>
  // Starts true only for a CoreML model; the compareAndSet in the context step flips it exactly
  // once, even on a concurrent queue.
  val firstFrameForCoreML = AtomicBoolean(model.runtime.type == MLRuntime.Type.CoreML)

  // The preferred runtime goes into every context, separately from model.runtime, which is used
  // only for the first-frame flag.
  val runtime = modelIdentifier.preferredRuntime()

  // maxConcurrency 1 gives a serial queue; any value of 0 or below fails the check with
  // IllegalStateException.
  val queue = if (maxConcurrency == 1) {
    DispatchQueue.serialQueue("FaceDetector")
  } else {
    check(maxConcurrency > 1) {
      "Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency"
    }
    DispatchQueue.concurrentQueue("FaceDetector", maxConcurrency)
  }

  // Events are taken without the final flag set, while the person ROI source in the join below
  // uses the default arguments.
  val pipeline = from(CameraFrame::class, bus, queue, maxQueueSize, false)
      .onDispose {
        postprocessing.dispose()
      }
      .eventThrottleFps(maxFramesPerSecond)
      .filter { frame ->
        frame.image != null
      }
    .trace(FACE_TRACE_SCOPE, "FaceDetectorPipeline")
    .join(
      from(RegionsOfInterest::class, bus, queue),
      LatestAvailableCombiner<CameraFrame, RegionsOfInterest>()
    ) { _, _ -> null }
    .context { (camera, personROIs) ->
      // With CoreML the very first frame is processed as rotated by 90 degrees.
      val rotation =
        if (firstFrameForCoreML.compareAndSet(true, false)) {
          Rotation.Rotate90Degree
        } else {
          camera.rotation
        }

      // Throws NoSuchElementException if the model has no inputs. The ratio is the first size
      // component over the second: a 256 by 192 input gives 1.333.
      val imageSize = inputs.values.first().imageSize
      val aspectRatio = imageSize.first / imageSize.second.toFloat()

      val facesRegionOfInterests: List<RegionOfInterest> =
        if (personROIs != null && usePersonROIs) {
          // Shuffling before take means that, with more people than maxROIs, successive frames can
          // pick different people; maxROIs 0 yields no regions.
          personROIs.rois.shuffled().take(maxROIs).map {
            // Only the rectangle is reshaped to the model aspect ratio; the original rotation in
            // radians and the person id are kept.
            RegionOfInterest(it.roi.rect.scaleToAspectRatio(aspectRatio).let { scaledRect ->
              RotatedRect(
                scaledRect,
                it.roi.radians
              )
            }, it.id)
          }
        } else {
          // Without person regions, or when they are disabled, the context carries an empty region
          // list.
          emptyList()
        }

      FaceDetectionContext(
        camera,
        facesRegionOfInterests,
        inputs,
        modelIdentifier.inputImageFormat,
        rotation = rotation,
        runtime = runtime,
        imageFit = modelIdentifier.imageFit
      )
    }
    .map { (frame, _) ->
      frame.image
    }
    .filterNotNull()
    .stats(
      "FaceDetectorPipeline",
      maxFramesPerSecond
    )
    .convertScaleRotateToBatchImages(
      statisticsName = "convertScaleRotateToBatchImagesFace"
    )
    .visionFlexibleInput(
      model,
      maxBatches = maxROIs,
      maxConcurrency = maxConcurrency
    )
    .map { results: List<Pair<Int, Map<String, Feature>>> ->
      results.zip(regionsOfInterestByModelInputSize.values.first())
        .flatMap { (faceTensorAndPersonROI, faceROI) ->
          val (imageToModelInputSize, tensor) =
            faceTensorAndPersonROI

          // Every detected box is paired with the face region it came from, and the per-region
          // lists are flattened into one list.
          postprocessing.extractBoundingBoxes(tensor)
            .map {
              it.map { faceDetection2d ->
                faceDetection2d to faceROI
              }
            }
            .flatten()
            .toList()
        }
    }
    .map { boundingBoxesAndFaceRegionOfInterests ->
      val individualFacesRegionOfInterests = boundingBoxesAndFaceRegionOfInterests.map {
        // The rectangles of those regions are collected in the same order as the boxes, so index i
        // matches in both lists.
        it.second.roi.rect
      }

      val boundingBoxes = boundingBoxesAndFaceRegionOfInterests.map { (faceBoundingBox, faceROI) ->
        val faceTransform = camera.getTransformFromNormalizedLocalToGlobalImageCoordinates(
          rotation,
          faceROI.roi.rect
        )

        // Each box is mapped from coordinates local to its region into global image coordinates.
        faceBoundingBox.transform2d(
          faceTransform,
          false
        )
      }

      FaceDetectorResult(
        boundingBoxes,
        camera,
        rotation,
        individualFacesRegionOfInterests,
        timestamp
      )
    }
    .publish(bus, FaceDetectorResult::class)

  return pipeline
}
