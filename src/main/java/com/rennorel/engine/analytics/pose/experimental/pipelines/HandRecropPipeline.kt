/*
 * Turns 2D hand key-point results into refined hand-palm detections and publishes them on the bus.
 * The builder takes each throttled KeyPointPose2dResult and pairs it with the latest camera frame.
 * It then builds up to two palm crops per relevant object with getHandPalmPrecrop and normalises
 * them to image size. The crops go through the recrop model in batches, and each predicted box,
 * which is relative to its crop, is mapped back to pixel coordinates. handPalmRoi and the private
 * Landmarks helpers derive each crop from the wrist and the index and little finger base knuckles.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.HandPalmDetection2D
import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.components.HandRecropAnalytics
import com.rennorel.engine.analytics.pose.internal.HandRecropLocalizationContext
import com.rennorel.engine.analytics.pose.internal.RegionOfInterestInformation
import com.rennorel.engine.analytics.pose.internal.convertScaleRotateToBatchImages
import com.rennorel.engine.analytics.pose.internal.visionFlexibleInput
import com.rennorel.engine.analytics.pose.models.HandRecropModel
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.isRotatedRegionOfInterestPartiallyInImage
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_rect_from_center
import com.rennorel.engine.math.scale
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.LatestCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.withAvailableImage
import com.rennorel.engine.pipeline.trace
import kotlin.math.cos
import kotlin.math.sin

/**
 * Assembles the recrop pipeline; the stages run in order, and the crop list built in the context
 * step is what the later stages zip the model predictions against.
 */
fun handRecropPipelineBuilder(bus: TypeDispatcher,
                               modelIdentifier: HandRecropModel,
                               maxFramesPerSecond: Int,
                               maxQueueSize : Int,
                               maxConcurrency: Int) : PipelineBuilder<HandPalmDetectorResult, HandRecropLocalizationContext> {
    // The runtime is resolved once here, and the same runtime and model serve both the crop
    // context and the batched inference below.
    val runtime = modelIdentifier.preferredRuntime()
    val model = runtime.model
    // The model inputs are treated as image features keyed by name; the context passes this map on
    // to the crop-to-batch conversion.
    val inputs = model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    val postProcessor = modelIdentifier.postProcessor
    // A maxConcurrency of 1 gives a serial queue and anything above 1 gives a concurrent queue of
    // that width; zero or a negative value throws here, while the pipeline is being built.
    val queue: DispatchQueue = when {
        maxConcurrency == 1 -> DispatchQueue.serialQueue("HandRecrop")
        maxConcurrency > 1 -> DispatchQueue.concurrentQueue("HandRecrop", maxConcurrency)
        else -> error("Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency")
    }
    // Key-point results are taken from the bus on the chosen queue, bounded by maxQueueSize, and
    // throttled to maxFramesPerSecond before any cropping work.
    val keyPoints = from(KeyPointPose2dResult::class, bus, queue, maxQueueSize, false)
        .eventThrottleFps(maxFramesPerSecond)
        .trace("HAND", "HandRecropPipeline")
    // Camera frames are read on the key-point stream's own queue, so the join and both inputs
    // share one queue.
    val pipeline = keyPoints
        // Pair each key point result with the latest camera frame
        .join(from(CameraFrame::class, bus, keyPoints.queue, -1, false), LatestCombiner()) { _, _ -> null }
        .withAvailableImage { _, (_, cameraFrame): Pair<KeyPointPose2dResult, CameraFrame> -> cameraFrame.image }
        .context{ (keyPointsPose2D, cameraFrame) : Pair<KeyPointPose2dResult, CameraFrame> ->
            val (imageWidth, imageHeight) = requireNotNull(cameraFrame.image).let { it.width to it.height }

            // Each relevant object yields zero to two crops in pixel space, which are divided by
            // the frame size to get 0..1 coordinates. For example, on a 1920x1080 frame a centre x
            // of 960 becomes 0.5; the angle is left unchanged. Crops that fall wholly outside the
            // image are dropped.
            val regionOfInterests = keyPointsPose2D.relevantObjectIndices.map{ objectIndex -> getHandPalmPrecrop(
                keyPointsPose2D.landmarks,
                keyPointsPose2D.camera,
                objectIndex,
                keyPointsPose2D.rotation,
                modelIdentifier.handRecropConfig.prescale,
                modelIdentifier.handRecropConfig.preshift,
                )
                .map{ RegionOfInterestInformation(
                    RotatedRect(
                        rect = it.roi.rect.scale(1/imageWidth.toFloat(), 1/imageHeight.toFloat()),
                        radians = it.roi.radians
                    ),
                    id = it.id,
                    symmetry = it.symmetry,
                    label =  it.label
                ) }.filter { roi -> isRotatedRegionOfInterestPartiallyInImage(roi.roi, requireNotNull(cameraFrame.image))
            }
            }
            // The context carries the frame, the surviving crops, the source pose, the model input
            // descriptions, the target image format and the runtime to the stages that follow.
            HandRecropLocalizationContext(
                cameraFrame = cameraFrame,
                rois = regionOfInterests,
                pose = keyPointsPose2D,
                imageInputDescriptions = inputs,
                dstImageFormat = modelIdentifier.inputImageFormat,
                runtime = runtime)
        }
        .map{ (_ : KeyPointPose2dResult , cameraFrame: CameraFrame) -> requireNotNull(cameraFrame.image) }
        .stats("HandRecropPipeline", maxFramesPerSecond)
        .convertScaleRotateToBatchImages(statisticsName = "convertScaleRotateToBatchImagesHandRecrop")
        .visionFlexibleInput(model, maxBatches = 20, maxConcurrency = maxConcurrency)
        .map{ predictions: List<Pair<Int, Map<String, Feature>>> ->
            val boundingBoxes = predictions.map {  prediction -> postProcessor.extractBoundingBox(prediction.second)}
            // Only the first entry of each per-input-size map is read, so the predictions are
            // matched against the crops of the first model input size.
            val regionOfInterests = regionsOfInterestSourceByModelInputSize.values.first()
            // This filtered list is indexed by the position of each source region, and each result
            // takes its symmetry and label from it.
            val regionOfInterestFiltered = regionsOfInterestByModelInputSize.values.first()
            // Zip the predictions with the regions of interest, keeping their symmetry, and drop the missing ones
            val result = boundingBoxes.zip(regionOfInterests)
                .map {(boundingBox, regionOfInterest) ->
                    boundingBox?.let { box -> Pair(
                        HandPalmDetection2D( rotRect  = box.rotRect,
                            score = 1.0f,
                            symmetry = regionOfInterestFiltered[regionOfInterests.indexOf(regionOfInterest)].symmetry,
                            label = regionOfInterestFiltered[regionOfInterests.indexOf(regionOfInterest)].label
                        ),
                        regionOfInterestFiltered[regionOfInterests.indexOf(regionOfInterest)])
                    } }
                .filterNotNull()
            // Crops whose prediction produced no box have already been removed, so this list can
            // be shorter than the prediction list.
            result
        }
        .map{ handRecrops: List<Pair<HandPalmDetection2D, RegionOfInterestInformation>> ->
            val imageWidth = camera.imageDimension.width
            // Image width and height turn the normalised crop-relative geometry back into pixels
            // below.
            val imageHeight = camera.imageDimension.height
            // Axis-aligned bounding rectangles of the original crops are kept for the published
            // result's regionsOfInterest.
            val originalROIs =  handRecrops.map { it.second.roi.boundingRect() }

            // Each refined box is given in the crop's own frame, in units of the crop size; it is
            // rotated by the crop angle, scaled by the crop size and moved to the crop centre.
            val translated = handRecrops.map{ (handRecropUpdated, originalROI) ->
                val originalRegionOfInterestRect = originalROI.roi
                val originalRegionOfInterestOrientation = originalROI.roi.radians
                val updatedRegionOfInterestRect = handRecropUpdated.rotRect
                val updatedRegionOfInterestOrientation = handRecropUpdated.rotRect.radians
                // Refined centre in image terms: rotate the box centre by the crop angle, scale by
                // crop width and height, then add the crop centre. For example, a crop centred at
                // (0.5, 0.5) of size 0.2 by 0.3 with angle 0 and a box centre of (0.1, -0.2) gives
                // (0.52, 0.44).
                val updatedRegionOfInterestOffset = Float2(originalRegionOfInterestRect.center.x +(updatedRegionOfInterestRect.center.x * cos(originalRegionOfInterestOrientation) - updatedRegionOfInterestRect.center.y * sin(originalRegionOfInterestOrientation)) * originalRegionOfInterestRect.width,
                              originalRegionOfInterestRect.center.y +(updatedRegionOfInterestRect.center.x * sin(originalRegionOfInterestOrientation) + updatedRegionOfInterestRect.center.y * cos(originalRegionOfInterestOrientation)) * originalRegionOfInterestRect.height)

                // The box size is a fraction of the crop size, so a box width of 0.5 inside a crop
                // 0.2 wide gives an image-relative width of 0.1.
                val updatedRegionOfInterestSize = Float2(originalRegionOfInterestRect.width * updatedRegionOfInterestRect.width,
                                                        originalRegionOfInterestRect.height * updatedRegionOfInterestRect.height)
                // The normalised centre and size are multiplied by image width and height to give
                // pixels, and the final angle is the crop angle minus the box angle.
                val correctedRegionOfInterestRect = RotatedRect(make_rect_from_center(updatedRegionOfInterestOffset.x * imageWidth, updatedRegionOfInterestOffset.y * imageHeight, updatedRegionOfInterestSize.x * imageWidth, updatedRegionOfInterestSize.y * imageHeight), originalRegionOfInterestOrientation  - updatedRegionOfInterestOrientation)
                // The verbose log shows the crop in pixels and the pixel change that the
                // refinement applied to it.
                HandRecropAnalytics.logger.verbose {
                    "rx:" + originalRegionOfInterestRect.center.x * imageWidth + "ry" + originalRegionOfInterestRect.center.y * imageHeight + ":" +
                            "rw" + originalRegionOfInterestRect.width * imageWidth + ":" + "rh" + originalRegionOfInterestRect.height * imageHeight + ":" +
                            "rphi:" + originalRegionOfInterestOrientation + "\n" +
                            "cx:" + (updatedRegionOfInterestOffset.x * imageWidth - originalRegionOfInterestRect.center.x * imageWidth) + "cy" + (updatedRegionOfInterestOffset.y * imageHeight - originalRegionOfInterestRect.center.y * imageHeight) + ":" +
                            "cw" + (updatedRegionOfInterestSize.x * imageWidth - originalRegionOfInterestRect.width * imageWidth) + ":" + "ch" + (updatedRegionOfInterestSize.y * imageHeight - originalRegionOfInterestRect.height * imageHeight)  +":" +
                            "cphi:-" + updatedRegionOfInterestOrientation
                }
                // The score is fixed at 1 and the symmetry comes from the crop, so the left or
                // right side follows the crop that produced the box.
                HandPalmDetection2D(
                    rotRect = correctedRegionOfInterestRect,
                    score = 1f,
                    label = handRecropUpdated.label,
                    symmetry = originalROI.symmetry
                )
            }

            // The unfiltered count is the number of crops that produced a box, which equals the
            // number of translated palms.
            HandPalmDetectorResult(handPalms = translated,
                                   camera = camera,
                                   rotation = rotation,
                                   regionsOfInterest = originalROIs,
                                   unfilteredDetectionsCount = handRecrops.count(),
                                   timestamp = timestamp)
        }
        .publish(bus, HandPalmDetectorResult::class)
    // Nothing runs until the caller builds this builder, as handRecropPipeline does.
    return pipeline
}

/**
 * Builds the recrop pipeline under the name "HandRecrop", with statistics off unless asked for.
 */
fun handRecropPipeline(bus: TypeDispatcher,
                       handRecropModel: HandRecropModel,
                       maxFramesPerSecond: Int,
                       maxQueueSize : Int,
                       maxConcurrency: Int,
                       withStatistics: Boolean = false
   ): Pipeline =
     handRecropPipelineBuilder(bus = bus,
        modelIdentifier = handRecropModel,
        maxFramesPerSecond = maxFramesPerSecond,
        maxQueueSize = maxQueueSize,
        maxConcurrency = maxConcurrency)
        .build(name = "HandRecrop", withStatistics = withStatistics)

/**
 * Returns at most two palm crops in image pixels for one object, first for the left hand (index
 * 0), then for the right (index 1). A hand is left out when any of its three landmarks is missing.
 * The defaults of 2.7 and 0.1 apply only when the caller gives no scale or shift; the pipeline
 * passes values from its config.
 */
fun getHandPalmPrecrop(
    landmarksInCamera: Landmarks,
    camera: Camera,
    objectIdx: Int,
    rotation: Rotation,
    scale: Float = 2.7f,
    shift : Float = 0.1f
) : List<RegionOfInterestInformation> {
    // These arrays, like the wrist and knuckle arrays below, are read at the same index, so
    // position 0 holds every left-hand entry and position 1 every right-hand entry.
    val symmetry = arrayOf(Symmetry.Left, Symmetry.Right)
    val wristPoint = arrayOf(LandmarkDefinition.LeftWrist, LandmarkDefinition.RightWrist)
    val indexBase = arrayOf(
        LandmarkDefinition.LeftIndexFingerBaseKnuckle,
        LandmarkDefinition.RightIndexFingerBaseKnuckle
    )
    val littleBase = arrayOf(
        LandmarkDefinition.LeftLittleFingerBaseKnuckle,
        LandmarkDefinition.RightLittleFingerBaseKnuckle
    )
    // The reference direction is (0, -1) rotated by the negated device rotation, and each crop
    // angle is measured clockwise from it.
    val modelFormat = make_float2(0f, -1f).rotate(-rotation.radians)
    // The label is read once from the object header and shared by both hand crops.
    val label = landmarksInCamera.objectPropertyValue(objectIdx, LandmarkObjectProperty.Label)

    return listOfNotNull(

           handPalmRoi(
               landmarks =  landmarksInCamera,
               objectIndex = objectIdx,
               wristPoint =  wristPoint,
               camera = camera,
               indexBase =  indexBase,
               littleBase =  littleBase,
               shiftFactor =  shift,
               modelFormat = modelFormat,
               scaleFactor = scale,
               symmetry =  symmetry,
               label =  label,
               index =  0
           ),

            handPalmRoi(
               landmarks =  landmarksInCamera,
               objectIndex = objectIdx,
               wristPoint =  wristPoint,
               camera = camera,
               indexBase =  indexBase,
               littleBase =  littleBase,
               shiftFactor =  shift,
               modelFormat = modelFormat,
               scaleFactor = scale,
               symmetry =  symmetry,
               label =  label,
               index =  1
        )
    )
}

/**
 * Reads an object header property of the given object as an Int.
 */
private fun Landmarks.objectPropertyValue(objectIndex: Int, property: LandmarkObjectProperty): Int =
    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIndex + property.offset]).toInt()

/**
 * Returns the landmark multiplied by the landmarks' transform, or null if it is missing or has no valid score.
 */
private fun Landmarks.transformedLandmark(objectIndex: Int, landmarkIndex: Int): Float3? {
    // The flat index is landmarkOffset + landmarkObjectStride·objectIndex +
    // landmarkStride·landmarkIndex. With strides of 100 and 4 and an offset of 10, object 1
    // landmark 3 starts at 122.
    val offset = landmarkOffset + landmarkObjectStride * objectIndex + landmarkStride * landmarkIndex
    // A landmark at the origin counts as missing
    if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) {
        return null
    }
    // Without a score channel, only the all-zero check above can mark a landmark as missing.
    if (hasScore) {
        require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
        // The fourth channel holds the score, and the invalid-score sentinel marks a landmark that
        // is not there.
        if (storage[offset + 3] == SCORE_OF_INVALID_LANDMARK) {
            return null
        }
    }
    // Only x, y and z are passed through the landmarks' transform, and the score is left out.
    return transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
}

/**
 * Creates an oriented palm RegionOfInterest for one hand, or null if landmarks are missing.
 *
 * @param index 0 = left hand, 1 = right hand (maps to entries in [wristPoint], [indexBase], [littleBase], [symmetry])
 */
private fun handPalmRoi(
    landmarks: Landmarks,
    objectIndex: Int,
    wristPoint: Array<LandmarkDefinition>,
    camera: Camera,
    indexBase: Array<LandmarkDefinition>,
    littleBase: Array<LandmarkDefinition>,
    shiftFactor: Float,
    modelFormat: Float2,
    scaleFactor: Float,
    symmetry: Array<Symmetry>,
    label: Int,
    index: Int,
): RegionOfInterestInformation? {
    // ── Wrist ────────────────────────────────────────────────────────────────────────────────
    val wristInPixel = run {
        // The hand-specific definition is the default and is replaced only by the handedness check
        // below.
        var definition = wristPoint[index]
        // Flag 0x20: the objects carry a handedness
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            // The stored handedness value is read as an ordinal into Handedness.entries.
            val handedness = Handedness.entries[landmarks.objectPropertyValue(objectIndex, LandmarkObjectProperty.Handedness)]
            // Unknown handedness, or a match with this side, switches to the definition without
            // handedness. With a mismatch the hand-specific definition stays, so whether it is
            // found depends on the model's index map.
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        // A definition absent from the model's index map, or a missing landmark, yields null and
        // drops this whole hand.
        landmarks.metadata.landmarkDefinitionToIndex[definition]?.let { idx ->
            landmarks.transformedLandmark(objectIndex, idx)
        }
    } ?: return null

    // The landmark is projected with the camera-to-image transform, then divided by z to get pixel
    // x and y.
    val wristInImage = camera.cameraToImageTransform * wristInPixel
    val wristPointImage = make_float2(
        x = wristInImage.x / wristInImage.z,
        y = wristInImage.y / wristInImage.z
    )

    // ── Index base ───────────────────────────────────────────────────────────────────────────
    val indexBaseInPixel = run {
        // Same handedness resolution as for the wrist, applied to the index finger base knuckle.
        var definition = indexBase[index]
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val handedness = Handedness.entries[landmarks.objectPropertyValue(objectIndex, LandmarkObjectProperty.Handedness)]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        landmarks.metadata.landmarkDefinitionToIndex[definition]?.let { idx ->
            landmarks.transformedLandmark(objectIndex, idx)
        }
    } ?: return null

    val indexBaseInImage = camera.cameraToImageTransform * indexBaseInPixel
    val indexBasePointImage = make_float2(
        x = indexBaseInImage.x / indexBaseInImage.z,
        y = indexBaseInImage.y / indexBaseInImage.z
    )

    // ── Little finger base ───────────────────────────────────────────────────────────────────
    val littleBaseInPixel = run {
        // Same resolution again for the little finger base knuckle; all three must resolve for a
        // crop to exist.
        var definition = littleBase[index]
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val handedness = Handedness.entries[landmarks.objectPropertyValue(objectIndex, LandmarkObjectProperty.Handedness)]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        landmarks.metadata.landmarkDefinitionToIndex[definition]?.let { idx ->
            landmarks.transformedLandmark(objectIndex, idx)
        }
    } ?: return null

    val littleBaseInImage = camera.cameraToImageTransform * littleBaseInPixel
    val littleBasePointImage = make_float2(
        x = littleBaseInImage.x / littleBaseInImage.z,
        y = littleBaseInImage.y / littleBaseInImage.z
    )

    // ── Build ROI ────────────────────────────────────────────────────────────────────────────
    val palmCenter   = (indexBasePointImage * 2f + littleBasePointImage) / 3f
    // The palm centre weights the index knuckle twice and the little knuckle once. With index (30,
    // 0) and little (0, 0) it is (20, 0), and a wrist at (20, 40) gives the vector (0, -40).
    val centerToWrist = palmCenter - wristPointImage
    // The knuckle span from little to index sets both the crop size and the second orientation
    // axis.
    val fingersSpan   = indexBasePointImage - littleBasePointImage

    // The crop is square, with its side set by the longer of the two distances. Wrist distance 40
    // and span 30 with scale 2.7 give 108.
    val roiSize = scaleFactor * maxOf(centerToWrist.length(), fingersSpan.length())

    // Axis 1: from wrist toward the palm centre, doubled
    val axis1 = centerToWrist * 2f

    // Axis 2: perpendicular to the finger span
    val fingersSpanNormalised = make_float2(fingersSpan.x, fingersSpan.y)
    // The span is lifted to 3D with z = 1 and crossed with Float3.uv3z, and only the x and y of
    // the result are kept.
    val axis2Tmp  = make_float3(fingersSpanNormalised.x, fingersSpanNormalised.y, 1f)
        .cross(Float3.uv3z)
    // This 2D axis is combined with the wrist axis in the lines below.
    val axis2 = make_float2(axis2Tmp.x, axis2Tmp.y)

    // Combine both axes into the orientation of the hand
    val orientation = if (axis1.x * axis2.x + axis1.y * axis2.y >= 0f) {
        // When the two axes do not point against each other (dot product zero or more) they are
        // added. For example, (0, -80) and (10, 0) give (10, -80).
        axis1 + axis2
    } else {
        // When they point against each other, the shorter is taken from the longer, so the longer
        // axis sets the direction.
        if (axis1.length() > axis2.length()) axis1 - axis2 else axis2 - axis1
    }

    // Shift the ROI centre along axis1 (away from wrist towards fingers) by shiftFactor
    val shiftedCenter = palmCenter + axis1 * shiftFactor

    // The crop id is the hand index (0 left, 1 right), and its angle is the clockwise angle from
    // the rotated reference direction to the combined orientation.
    return RegionOfInterestInformation(
        roi = RotatedRect(
            rect = make_rect_from_center(
            centerX = shiftedCenter.x,
            centerY = shiftedCenter.y,
            width = roiSize,
            height = roiSize
            ),
            radians = modelFormat.clockwiseAngleTo(orientation),
        ),
        id = index,
        symmetry = symmetry[index],
        label = label)
}
