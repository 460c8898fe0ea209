package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose3d.models.Pose3dPreprocessingType
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.ml.Feature

interface Pose3dPreprocessingState {
    fun createPose3dFeatureSet(
        landmarks: Landmarks, objIndex: Int,
        deviceOrientation: Rotation,
        camera: Camera,
        bufferPool: ByteBufferPool
    ): Pose3dFeatureSet

    val preprocessingType: Pose3dPreprocessingType
    val torsoNormalization: TorsoNormalization
    val filterJointsOutsideImageBorders: Boolean
    val orderedPoseLookUp: Array<LandmarkDefinition>
    val nJoints: Int
    val minJointScore: Float

    /**
     * Convert an input feature set into a mask indicating which joints are present and which are not.
     * The mask will have as many elements as joints.
     * Note how 0f is a valid value for x that would be classified as unknown. This algorithm is not using
     * the actual score but rather whether the provided x is exactly 0f or not.
     *
     * @param jointInputIndex The index of the inputFeatureSet that is representing the joints.
     */
    fun getMaskFromModelInput(
        inputFeatureSet: Map<String, Feature>,
        jointInputIndex: Int = 0
    ): BooleanArray {
        // Picks the feature by its position in the map's iteration order, not by key, so the order
        // in which the input map was filled decides which feature is read.
        val featureArray = inputFeatureSet.values.elementAt(jointInputIndex).toFloatArray()

        // Each joint takes two interleaved values with x first, so any other length throws
        // IllegalArgumentException.
        require(featureArray.size == nJoints * 2)

        // Joint i is present when its x is not exactly 0f. For example, nJoints 2 and values [0,
        // 0.5, 0.3, 0.1] give [false, true].
        return BooleanArray(nJoints) {
            featureArray[it * 2] == 0f
        }.map { !it }.toBooleanArray()
    }

    /**
     * Does nothing by default. Implementations that keep state across frames override this.
     */
    fun reset() {
    }
}
