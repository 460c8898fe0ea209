/*
 * Runs ActionStateMachineRunner over eight identical poses while a scripted InferenceRuntime
 * supplies the transition model's class scores, one triple per prediction in script order. Vector
 * and Values are the smallest Feature types that carry a float array, and every other conversion
 * throws, so any unexpected access fails the test. The scripted model hands out the classifier
 * itself as its runtime. Every ModelBasedTransitionHandler therefore shares one script, consumed
 * in the order predictions are made across states.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine

import com.rennorel.engine.analytics.pose.Placement
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.ActionStateMachineRunner
import com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.transition.ModelBasedTransitionHandler
import com.rennorel.engine.analytics.pose.actions.ActionStateMachineDefinition
import com.rennorel.engine.analytics.pose.internal.PoseFeatureType
import com.rennorel.engine.analytics.pose.models.PoseActionStateMachineModel
import com.rennorel.engine.analytics.pose.people
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.actions.ActionStatus
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ByteMultiArray
import com.rennorel.engine.ml.DoubleMultiArray
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.FeatureDescription
import com.rennorel.engine.ml.FeatureType
import com.rennorel.engine.ml.FloatMultiArray
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.MLRuntimeConfig
import com.rennorel.engine.ml.MLTestRuntime
import com.rennorel.engine.ml.Model
import com.rennorel.engine.ml.ModelDescription
import com.rennorel.engine.ml.SingleFile
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The action state machine given the class scores of its transition model, one per pose: the test
 * runtime's models declare no inputs, so a scripted classifier stands in for the model here.
 */
class ActionStateMachineTest {
    /**
     * Describes a float32 vector of shape (1, size); converting from floats is the only supported
     * path.
     */
    private class Vector(override val name: String, size: Int) : FeatureDescription {
        override val featureType = FeatureType.float32
        override val featureShape = intArrayOf(1, size)
        /**
         * Wraps the array as is; the buffer pool is not used.
         */
        override fun toFeature(floatArray: FloatArray, bufferPool: ByteBufferPool): Feature = Values(this, floatArray)
        override fun toFeature(doubleArray: DoubleArray, bufferPool: ByteBufferPool): Feature = error("unused")
        override fun toFeature(byteArray: ByteArray, bufferPool: ByteBufferPool): Feature = error("unused")
    }

    private class Values(override val description: FeatureDescription, private val values: FloatArray) : Feature {
        override val runtime = MLTestRuntime
        /**
         * Nothing is pooled, so there is nothing to release.
         */
        override fun dispose() {}
        override fun toFloatArray() = values
        override fun asFloatMultiArray(): FloatMultiArray = error("unused")
        override fun asDoubleMultiArray(): DoubleMultiArray = error("unused")
        override fun asByteMultiArray(): ByteMultiArray = error("unused")
        override fun toIntArray(): IntArray = error("unused")
        override fun toDoubleArray(): DoubleArray = error("unused")
        override fun toByteArray(): ByteArray = error("unused")
    }

    /** Answers each prediction with the next of [scores] (resting, active, background). */
    private class ScriptedClassifier(scores: List<FloatArray>) : InferenceRuntime {
        /**
         * Consumed from the front; removeFirst throws once it is empty, so more predictions than
         * scripted entries fail the test.
         */
        private val remaining = ArrayDeque(scores)
        private val output = Vector("scores", 3)
        override val accelerator = Accelerator.CPU
        override val config: MLRuntimeConfig? = null
        override val model: Model = object : Model() {
            override val stateful = true
            override val name = "scripted"
            override val version = "1"
            override val runtime = MLTestRuntime
            override val path = SingleFile("scripted")
            override val descriptionModel = object : ModelDescription {
                override val runtime = MLTestRuntime
                override val inputs = mapOf<String, FeatureDescription>("features" to Vector("features", 6))
                override val outputs = mapOf<String, FeatureDescription>("scores" to output)
            }
            // Returns this runtime rather than building one, so any caller asking the model gets
            // the scripted classifier.
            override fun createInferenceRuntime(accelerator: Accelerator, config: MLRuntimeConfig?) = this@ScriptedClassifier
        }
        override fun reset() {}
        override fun dispose() {}
        /**
         * Ignores the inputs: the result depends only on how many predictions came before.
         */
        override fun predict(on: Map<String, Feature>, bufferPool: ByteBufferPool) = mapOf("scores" to Values(output, remaining.removeFirst()))
    }

    @Test
    fun twoActivePosesInARowStartTheActionAndTwoRestingOnesCompleteIt() {
        val wrists = listOf(BodyParts.LeftWrist, BodyParts.RightWrist)
        val model = PoseActionStateMachineModel(
            featureType = PoseFeatureType.Euclidean, keyPointsToConsider = wrists, actionTypeIdentifiers = listOf("wave"),
            resources = emptyList(), modelName = "wave", version = "3",
        )
        // Two-state machine: from init to resting at once; each change then needs 2 consecutive
        // reports (the safety margin).
        val definition = ActionStateMachineDefinition(
            "wave", "3", PoseType.Pose3d, model, mapOf("resting" to 0, "active" to 1, "background" to 2),
            stateLockCounter = 0, stateTransitionSafetyMargin = 2, checkMirroredPose = false,
        ).toActionMultiStateMachineDefinition()
        val resting = floatArrayOf(0.9f, 0.1f, 0f)
        val active = floatArrayOf(0.2f, 0.8f, 0f)
        // Trace by time t: 1 resting leaves init at once, and 4 and 5 are two active reports in a
        // row. 6 is active and changes nothing, while 7 and 8 are two resting reports, completing
        // the action at 8.
        val classifier = ScriptedClassifier(listOf(resting, active, resting, active, active, active, resting, resting))
        // One handler per state, all sharing the same classifier and the same wrist key points.
        val states = definition.states.associate { state ->
            state.name to listOf(
                ModelBasedTransitionHandler(
                    definition.labels, state, classifier, state.transitions, stateLockDuration = state.stateLockCounter,
                    keyPointsToConsider = wrists, enableKeyPointOrderModification = false,
                    featureType = PoseFeatureType.Euclidean, featureWindowSize = 1,
                )
            )
        }
        // Both initial-state arguments take the definition's init state.
        val runner = ActionStateMachineRunner("wave", "3", model, definition.initialState, definition.initialState, 1, states, Handedness.UNKNOWN)

        val pose = people(Placement(1))
        // Object index 0 at t = 1..8 s; mapNotNull keeps only the updates that return a detection,
        // which here are the state changes.
        val detections = (1..8).mapNotNull { t -> runner.update(pose, 0, t.toDouble()) }

        // The active report at 2 is interrupted at 3, so the action starts at 5, not at 3.
        assertEquals(listOf(1.0, 5.0, 8.0), detections.map { it.timestamp })
        // None marks the start-up change from init to resting, as distinct from the action's start
        // and completion.
        assertEquals(listOf(ActionStatus.None, ActionStatus.Started, ActionStatus.Completed), detections.map { it.status })
        assertEquals(
            listOf("init" to "resting", "resting" to "active", "active" to "resting"),
            detections.map { it.stateChange!!.previousActionState to it.stateChange!!.currentActionState },
        )
        // Each confidence is the top score of the report that triggered the change: 0.9 resting at
        // 1, 0.8 active at 5 and 0.9 resting at 8.
        assertEquals(listOf(0.9f, 0.8f, 0.9f), detections.map { it.confidence })
        assertEquals(listOf("wave"), detections.map { it.action.actionTypeIdentifier }.distinct())
        assertEquals("resting", runner.actionState)
    }
}
