/*
 * Builds one 3D skeleton for each actively tracked person in a 2D holistic pose result. Each
 * tracked pose is preprocessed into features, run through an inference runtime owned by that track
 * label, and postprocessed into a mutable skeleton. When the device's sky-up compensation
 * transform is not the identity, each skeleton's root position and orientation are rotated in
 * place. Runtimes are cached per label, moved to a spare list once their track goes inactive, and
 * reset for reuse before any new one is created.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.HolisticPose2DResult
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getTransformToCompensateSkyUp
import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.analytics.pose3d.models.Pose3dModelType
import com.rennorel.engine.analytics.pose3d.models.getPostProcessor
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.Quaternion
import com.rennorel.engine.ml.FeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.load
import com.rennorel.engine.ml.preferredRuntime

class SkeletonPose3dContext(
    private val modelIdentifier: Pose3dModel,
    minJointScoreForModelInput: Float = 0f

) : Disposable {
    private val inputDescriptions: Map<String, FeatureDescription> =
        modelIdentifier.load().descriptionModel.inputs
    /**
     * Maps a track label to the runtime used for that person, so different people never share a
     * runtime across frames.
     */
    private val hmrModelRuntimes = mutableMapOf<Int, InferenceRuntime>()
    /**
     * Runtimes detached from inactive tracks, kept for reuse instead of being disposed.
     */
    private val sparedRuntimes = mutableListOf<InferenceRuntime>()

    private val preProcessor = MotionetPose3dPreprocessingState(
        modelIdentifier.motionetPose3dConfig!!, inputDescriptions, minJointScoreForModelInput
    )

    private val postProcessor = modelIdentifier.getPostProcessor() as MotionetPose3dPostprocessing

    init {
        // Property initializers run before this block, so a model without a motionet config fails
        // first with the `!!` above.
        require(modelIdentifier.pose3dModelType == Pose3dModelType.MotionetPose3d)
    }

    /**
     *
     * N.B we have multiple skeletons as we tracked individual poses
     *
     */
    fun getSkeletons(
        holisticPose2DResult: HolisticPose2DResult
    ): List<Skeleton> {
        // Poses whose label is not in activeTracks are skipped, so an empty active list yields an
        // empty skeleton list.
        val tracked = holisticPose2DResult
            .poseGroupsInCameraCoordinates.filter { i ->
                i.label in holisticPose2DResult.activeTracks
            }

        // transform compensating the device's sky-up rotation
        val skyUpTransform =
            getTransformToCompensateSkyUp(
                NamedCoordinateSystem.CAMERA,
                camera = holisticPose2DResult.camera,
                deviceRotation = holisticPose2DResult.rotation
            ).to4x4()

        return tracked.map { trackedPose ->
            val features = preProcessor.createPose3dFeatureSet(
                trackedPose.landmarks,
                objIndex = 0,
                deviceOrientation = holisticPose2DResult.rotation,
                camera = holisticPose2DResult.camera,
                bufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL
            )

            val predictions = inferenceRuntimeForPersonId(
                personId = trackedPose.label,
                spareableIndices = holisticPose2DResult.activeTracks
            ).predict(
                on = features.featureSet,
                bufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL
            )

            val mutableSkeleton = postProcessor.getMutableSkeleton(
                featureSet = predictions,
                label = trackedPose.label
            )

            // The identity check skips the conversion and matrix work when no compensation is
            // needed.
            if (skyUpTransform == Float4x4.identity) {
                mutableSkeleton
            } else {
                // apply the sky-up transform to the root position and orientation
                val cameraSkyOrientation: Quaternion = skyUpTransform.rotationPartToQuaternion()
                mutableSkeleton.let{
                    val translation = skyUpTransform.times(it.rootPosition).toArray()
                    it.rootPosition.x = translation[0]
                    it.rootPosition.y = translation[1]
                    it.rootPosition.z = translation[2]

                    // The sky rotation multiplies on the left, so it is applied after the root's
                    // own rotation. The result overwrites the first four entries of quaternions.
                    val quaternion = cameraSkyOrientation.times(it.rootQuaternion)
                    for(i in 0 until 4) {
                        it.quaternions[i] = quaternion[i]
                    }
                    it
                }
            }
        }
    }

    fun getSkeletonModelMetaData(): SkeletonModelMetadata {
        return postProcessor.getSkeletonModelMetaData()
    }

    private fun createMotionetPose3dRuntime(): InferenceRuntime =
        modelIdentifier.preferredRuntime()

    /**
     * Returns the cached runtime for personId. Only on a cache miss are stale entries moved to the
     * spare list.
     */
    private fun inferenceRuntimeForPersonId(
        personId: Int, spareableIndices: List<Int>
    ): InferenceRuntime {
        val apply = hmrModelRuntimes[personId]
        return if (apply == null) {
            // first move the runtimes of inactive tracks to the spared list,
            // then reuse one of them after a reset or create a new one
            val entriesToClean = hmrModelRuntimes.keys.minus(spareableIndices.toSet())
            for (entries in entriesToClean) {
                hmrModelRuntimes.remove(entries)?.let { sparedRuntimes.add(it) }
            }
            val reusable =
                sparedRuntimes.removeFirstOrNull()?.let { it.reset(); it }
                    ?: createMotionetPose3dRuntime()

            reusable.also {
                hmrModelRuntimes[personId] = it
            }
        } else {
            apply
        }
    }

    /**
     * Both collections are cleared after disposing, so a second dispose call finds nothing to
     * release again.
     */
    override fun dispose() {
        hmrModelRuntimes.forEach { it.value.dispose() }
        sparedRuntimes.forEach { it.dispose() }
        hmrModelRuntimes.clear()
        sparedRuntimes.clear()
    }
}
