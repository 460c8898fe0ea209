/*
 * Prepares the Motionet 3D model's inputs from 2D pose landmarks of one detected object.
 * createPose3dFeatureSet rotates camera-space landmarks into a sky-up frame, records where the
 * image corners land in that frame, then projects each configured joint onto the z=1 plane in
 * bone-name order and packs the result with the default bone offsets and optional source-type and
 * camera-orientation tensors. The corner fields are shared state: insideImage reads whatever the
 * latest createPose3dFeatureSet call stored, so projection must follow that assignment. Tensor
 * descriptions are resolved at construction, which fails early when a required input is missing.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getTransformToSkyUp
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.utils.nullableAverage
import com.rennorel.engine.analytics.pose3d.Pose3dFeatureSet
import com.rennorel.engine.analytics.pose3d.Pose3dPreprocessingState
import com.rennorel.engine.analytics.pose3d.TorsoNormalization
import com.rennorel.engine.analytics.pose3d.TorsoNormalizationParameters
import com.rennorel.engine.analytics.pose3d.models.MotionetPose3dConfig
import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.analytics.pose3d.models.Pose3dPreprocessingType
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.FeatureDescription
import com.rennorel.engine.ml.featureSetOf
import com.rennorel.engine.ml.load
import kotlin.math.max
import kotlin.math.min

private val Pose3dPreprocessingLogger = Logger("MotionetPose3dPreprocessing")

/**
 * Its responsible to preprocess the [Landmarks] provided by a pose2d detector to be fed into a Pose3dModel.
 */
internal class MotionetPose3dPreprocessingState constructor(
    motionetPose3dConfig: MotionetPose3dConfig,
    private val inputDescriptions: Map<String, FeatureDescription>,
    override val minJointScore: Float = 0f,
) : Pose3dPreprocessingState {

    // Loads the model to read its input descriptions; the !! throws if the model carries no
    // Motionet config.
    constructor(
        pose3dModel: Pose3dModel,
        minJointScore: Float = 0f,
    ) : this(
        pose3dModel.motionetPose3dConfig!!,
        pose3dModel.load().descriptionModel.inputs,
        minJointScore,
    )

    private val boneOffsets: FloatArray = motionetPose3dConfig.boneOffsetsDefault
    private val inputSourceType: FloatArray = motionetPose3dConfig.sourceType
    // Only the first three configured values are used.
    private val cameraOrientation: Float3 = motionetPose3dConfig.cameraOrientation.let {
        make_float3(it[0], it[1], it[2])
    }

    // Both corners start at the origin, where insideImage's strict comparisons reject every point,
    // until createPose3dFeatureSet overwrites them.
    private var topLeftImageCornerInRotatedCameraCoordinates: Float3 = make_float3(0f, 0f, 0f)
    private var bottomRightImageCornerInRotatedCameraCoordinates: Float3 = make_float3(0f, 0f, 0f)


    override val preprocessingType: Pose3dPreprocessingType = motionetPose3dConfig.preprocessingType

    override val torsoNormalization: TorsoNormalization

    override val orderedPoseLookUp: Array<LandmarkDefinition>
    override val filterJointsOutsideImageBorders: Boolean
    override val nJoints: Int

    // The two required descriptions are non-null after init; the optional ones stay null when the
    // model lacks that input, and createMotionetFeatureSet then leaves those features out.
    private val inputBoneOffsetsTensorName: FeatureDescription
    private val inputImageKeypointsTensorName: FeatureDescription
    private val inputSourceTypeTensorName: FeatureDescription?
    private val inputCameraOrientationTensorName: FeatureDescription?

    init {
        // Only image-plane projection is handled; any other preprocessing type fails at
        // construction.
        require(preprocessingType == Pose3dPreprocessingType.ProjectToImagePlane) { "preprocessingType $preprocessingType is not implemented in MotionetPose3dPreprocessingState" }
        torsoNormalization = TorsoNormalization(TorsoNormalizationParameters.defaultStateless())
        orderedPoseLookUp = motionetPose3dConfig.boneNames.map { boneName -> boneName.toLandmarkDefinition() }.toTypedArray()
        filterJointsOutsideImageBorders = motionetPose3dConfig.filterJointsOutsideImageBorders
        // nJoints follows the bone-name count and fixes the keypoint (nJoints*2) and bone offset
        // (nJoints*3) input sizes.
        nJoints = orderedPoseLookUp.size

        inputBoneOffsetsTensorName = inputDescriptions[motionetPose3dConfig.tensorNames.inputBoneOffsetsTensorName]
            ?: throw IllegalArgumentException("motionetPose3dConfig.tensorNames.inputBoneOffsetsTensorName is required")
        inputImageKeypointsTensorName = inputDescriptions[motionetPose3dConfig.tensorNames.inputImageKeypointsTensorName]
            ?: throw IllegalArgumentException("motionetPose3dConfig.tensorNames.inputImageKeypointsTensorName is required")
        inputSourceTypeTensorName = inputDescriptions[motionetPose3dConfig.tensorNames.inputSourceTypeTensorName]
        inputCameraOrientationTensorName =
            inputDescriptions[motionetPose3dConfig.tensorNames.inputCameraOrientationTensorName]
    }



    // Resets only the torso normalization; the image corner fields stay until the next
    // createPose3dFeatureSet call replaces them.
    override fun reset() {
        torsoNormalization.reset()
    }

    override fun createPose3dFeatureSet(
        landmarks: Landmarks,
        objIndex: Int,
        deviceOrientation: Rotation,
        camera: Camera,
        bufferPool: ByteBufferPool,
    ): Pose3dFeatureSet {
        Pose3dPreprocessingLogger.verbose { "Creating features for a Pose3dPrediction" }


        // Tests the flag bit, so other metadata flags may be set alongside CoordinateSystemCamera.
        require(landmarks.metadata.flags and CoordinateSystemCamera == CoordinateSystemCamera) { "Landmarks are required to be in Camera coordinates" }

        val cam2SkyUp = getTransformToSkyUp(
            NamedCoordinateSystem.CAMERA,
            camera,
            deviceOrientation,
        )

        // convertToMotionetNetworkInput requires the returned landmarks to carry an identity
        // transform, i.e. positions already in the sky-up frame.
        val landmarksTransformed = landmarks.toMutableLandmarksTransformed(cam2SkyUp, false)

        // The rightmost factor applies first: the configured orientation is rotated by the view
        // matrix's rotation, then into the sky-up frame.
        val cameraOrientationInCamera = cam2SkyUp.to3x3Rotation() *
                camera.viewMatrix.to3x3Rotation() *
                cameraOrientation

        // Pixels (0,0) and (width,height), as homogeneous points with w=1, are mapped into camera
        // space and then the sky-up frame for the border test.
        topLeftImageCornerInRotatedCameraCoordinates =
            cam2SkyUp * camera.imageToCameraTransform * make_float3(0f, 0f, 1f)
        bottomRightImageCornerInRotatedCameraCoordinates = cam2SkyUp * camera.imageToCameraTransform * make_float3(
            camera.imageDimension.width.toFloat(),
            camera.imageDimension.height.toFloat(),
            1f
        )

        val modelInput = convertToMotionetNetworkInput(landmarksTransformed, objIndex, boneOffsets)
        Pose3dPreprocessingLogger.verbose { "converted pose2d to NetworkInputPose: $modelInput" }

        val featureSet = createMotionetFeatureSet(modelInput, cameraOrientationInCamera, bufferPool)
        return Pose3dFeatureSet(
            featureSet,
            getMaskFromModelInput(featureSet, 1)
        )
    }

    /** Projects the joints of [objectIdx] onto the image plane in the order of [orderedPoseLookUp]. */
    private fun convertToMotionetNetworkInput(
        landmarks: Landmarks,
        objectIdx: Int,
        boneOffsets: FloatArray,
    ): Pair<FloatArray, FloatArray> {

        require(landmarks.transform == Float4x4.identity) { "the transformation of this Landmarks object must be applied" }

        // Joints skipped below keep (0,0), so the model sees zeros for missing, low-score or
        // out-of-image joints.
        val jointDataImageWorld2d = FloatArray(nJoints * 2)
        for (idx in 0 until nJoints) {
            val definitionLoopUp = orderedPoseLookUp[idx]

            if (definitionLoopUp == LandmarkDefinition.None) continue

            val position = getLandmarkPosition3d(landmarks, objectIdx, definitionLoopUp)
            val point: Float3
            val score: Float
            if (position != null) {
                point = position
                score = getLandmarkScore(landmarks, objectIdx, definitionLoopUp) ?: 0f
            } else {
                // a missing hip/neck is the avg of its left/right joint, and so is its score
                val (left, right) = when (definitionLoopUp) {
                    LandmarkDefinition.Hip -> LandmarkDefinition.LeftHip to LandmarkDefinition.RightHip
                    LandmarkDefinition.Neck -> LandmarkDefinition.LeftShoulder to LandmarkDefinition.RightShoulder
                    else -> continue
                }
                // A null average skips the joint.
                point = nullableAverage(
                    getLandmarkPosition3d(landmarks, objectIdx, left),
                    getLandmarkPosition3d(landmarks, objectIdx, right)
                ) ?: continue
                // E.g. scores 0.6 and 0.8 give 0.7; a side with no index counts as 0.
                score = ((getLandmarkScore(landmarks, objectIdx, left) ?: 0f) +
                        (getLandmarkScore(landmarks, objectIdx, right) ?: 0f)) / 2f
            }

            // The comparison is inclusive, so with the default minJointScore of 0 a joint scoring
            // exactly 0 is dropped.
            if (score <= minJointScore) continue

            // Perspective division onto the z=1 plane: (0.2, -0.4, 2) becomes (0.1, -0.2).
            val normalizedX = point.x / point.z
            val normalizedY = point.y / point.z

            // With filtering off every surviving joint is written; otherwise only points strictly
            // inside the projected corners.
            if (!filterJointsOutsideImageBorders || insideImage(normalizedX, normalizedY)) {
                jointDataImageWorld2d[idx * 2] = normalizedX
                jointDataImageWorld2d[idx * 2 + 1] = normalizedY
            }
        }
        // Bone offsets pass through unchanged as the first element.
        return boneOffsets to jointDataImageWorld2d
    }

    /** Drops the handedness of [definition] if the object's handedness is unknown or matches it. */
    private fun resolveDefinition(
        landmarks: Landmarks,
        objectIdx: Int,
        definition: LandmarkDefinition,
    ): LandmarkDefinition {
        // Without per-object handedness in the metadata, definitions are used as is.
        if (landmarks.metadata.flags and HasPerObjectHandedness != HasPerObjectHandedness) return definition
        // The object header stores handedness as a float that fromFloat decodes into an index into
        // Handedness.entries.
        val handedness = Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset +
                    landmarks.objectHeaderStride * objectIdx +
                    LandmarkObjectProperty.Handedness.offset]
        ).toInt()]
        // Handedness is stripped only when the object's handedness is UNKNOWN or equals the
        // definition's own; a differing handedness keeps the original definition.
        return if (handedness == Handedness.UNKNOWN || handedness == definition.handedness())
            definition.removeHandedness() else definition
    }

    private fun getLandmarkPosition3d(
        landmarks: Landmarks,
        objectIdx: Int,
        definition: LandmarkDefinition,
    ): Float3? {
        // Null when the resolved definition has no index in this landmark set, which callers treat
        // as a missing joint.
        val index = landmarks.metadata.landmarkDefinitionToIndex[resolveDefinition(landmarks, objectIdx, definition)]
            ?: return null
        require(landmarks.channelFormat.size >= 3)
        // Objects sit landmarkObjectStride apart and landmarks landmarkStride apart within an
        // object; x, y, z are the first three channels.
        val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                index * landmarks.landmarkStride
        return make_float3(
            landmarks.storage[offset],
            landmarks.storage[offset + 1],
            landmarks.storage[offset + 2]
        )
    }

    private fun getLandmarkScore(
        landmarks: Landmarks,
        objectIdx: Int,
        definition: LandmarkDefinition,
    ): Float? {
        val index = landmarks.metadata.landmarkDefinitionToIndex[resolveDefinition(landmarks, objectIdx, definition)]
            ?: return null
        require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
        // The score is read from channel 3, after x, y and z.
        return landmarks.storage[landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                index * landmarks.landmarkStride + 3]
    }

    private fun insideImage(
        px: Float, py: Float,
    ): Boolean {
        val topLeftX = topLeftImageCornerInRotatedCameraCoordinates.x
        val topLeftY = topLeftImageCornerInRotatedCameraCoordinates.y

        val bottomRightX = bottomRightImageCornerInRotatedCameraCoordinates.x
        val bottomRightY = bottomRightImageCornerInRotatedCameraCoordinates.y
        // min and max make the test independent of which corner ends up larger after rotation;
        // bounds are exclusive, so with corners at x=-1 and x=1 a point at x=1 is rejected.
        return px > min(topLeftX, bottomRightX) && px < max(topLeftX, bottomRightX) &&
                py > min(topLeftY, bottomRightY) && py < max(topLeftY, bottomRightY)
    }

    internal fun createMotionetFeatureSet(
        boneOffsetAndJointData: Pair<FloatArray, FloatArray>,
        cameraOrientationInCamera: Float3,
        bufferPool: ByteBufferPool,
    ): Map<String, Feature> {
        val (inputBoneOffsets, inputImageKeypoints) = boneOffsetAndJointData
        // Sizes must match exactly, e.g. 20 joints need 60 bone-offset and 40 keypoint values.
        require(inputBoneOffsets.size == nJoints * 3) { "Requires ${nJoints * 3} (nJoints*3) values, but ${inputBoneOffsets.size} were provided." }
        require(inputImageKeypoints.size == nJoints * 2) { "Requires ${nJoints * 2} (nJoints*2) values, but ${inputImageKeypoints.size} were provided." }

        // Optional source-type and camera-orientation features are spread in only when the model
        // declared those inputs; an empty array adds nothing.
        return featureSetOf(
            inputBoneOffsetsTensorName.toFeature(inputBoneOffsets, bufferPool),
            inputImageKeypointsTensorName.toFeature(inputImageKeypoints, bufferPool),
            *(inputSourceTypeTensorName?.let {
                arrayOf(it.toFeature(inputSourceType, bufferPool))
            } ?: emptyArray()),
            *(inputCameraOrientationTensorName?.let {
                arrayOf(it.toFeature(cameraOrientationInCamera.toArray(), bufferPool))
            } ?: emptyArray()))
    }
}
