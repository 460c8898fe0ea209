/*
 * Holds what one tracked person needs to run an action model: an inference runtime, a
 * preprocessing state chosen by pose type, a postprocessing state and the time the person was last
 * seen. The secondary constructor derives all three stages from an ActionStatelessDefinition, and
 * the SpareablePersonState overrides let the owner clear, reuse or release the person.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.SpareablePersonState
import com.rennorel.engine.analytics.pose.actions.ActionStatelessDefinition
import com.rennorel.engine.analytics.pose.internal.Pose2dActionPreprocessingState
import com.rennorel.engine.analytics.pose.internal.Pose3dActionPreprocessingState
import com.rennorel.engine.analytics.pose.internal.PoseActionPostprocessingState
import com.rennorel.engine.analytics.pose.internal.PoseActionPreprocessingState
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.preferredRuntime

class PoseActionPersonState(
    val actionStateMachine: InferenceRuntime,
    val preProcessorState: PoseActionPreprocessingState,
    val postProcessorState: PoseActionPostprocessingState,
    override var latestTimestamp: Double,
) :
    SpareablePersonState {
    /**
     * Builds the runtime with preferredRuntime on the model identifier and hands the model's
     * framerate, detection threshold and future setting to the postprocessing state; an
     * unsupported pose type makes this constructor throw.
     */
    constructor(definition: ActionStatelessDefinition, latestTimestamp : Double) : this(
        preferredRuntime(definition.modelIdentifier),
        createPreProcessingState(definition),
        PoseActionPostprocessingState(
            definition.modelIdentifier,
            definition.modelIdentifier.modelFramerate,
            definition.modelIdentifier.detectionThreshold,
            definition.modelIdentifier.modelFuture
        ),
        latestTimestamp
    )

    /**
     * Clears all three stages together so the runtime, the smoothing and the postprocessing
     * restart from the same point; latestTimestamp is left untouched.
     */
    override fun reset() {
        actionStateMachine.reset()
        preProcessorState.reset()
        postProcessorState.reset()
    }

    /**
     * Reusing a spare only moves latestTimestamp; person id and handedness are ignored, and the
     * runtime and processing states keep their contents unless reset is called.
     */
    override fun regenerate(personId: Int, currentTimestamp: Double, handedness: Handedness) {
        latestTimestamp = currentTimestamp
    }

    /**
     * Releases the inference runtime; the preprocessing and postprocessing states have no release
     * step here.
     */
    override fun dispose() {
        actionStateMachine.dispose()
    }

    companion object {
        /**
         * The pose type picks the preprocessing. 3D uses a ten times larger smoothBeta (0.08 vs
         * 0.008) and normalizes the orientation. Any other PoseType throws
         * IllegalStateException at construction.
         */
        private fun createPreProcessingState(definition: ActionStatelessDefinition): PoseActionPreprocessingState =
            when (definition.requiredPoseType) {
                PoseType.Pose2d -> Pose2dActionPreprocessingState(
                    torsoHeightAnnealingFactor = 0.05f,
                    torsoHeightCenterNormalizationAnnealingFactor = 0.008f,
                    torsoCenterAnnealingFactor = 0.5f,
                )

                PoseType.Pose3d -> Pose3dActionPreprocessingState(
                    torsoHeightAnnealingFactor = 0.05f,
                    torsoHeightCenterNormalizationAnnealingFactor = 0.08f,
                    torsoCenterAnnealingFactor = 0.5f,
                    normalizeOrientation = true,
                )

                else -> error("PoseType ${definition.requiredPoseType} not supported")
            }
    }
}
