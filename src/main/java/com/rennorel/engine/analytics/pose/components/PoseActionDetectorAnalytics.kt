/*
 * Declares a component that turns a stream of body, 3D or hand keypoint results into
 * ActionDetection events, optionally gated by pose-presence results. The action detector
 * definition loaded by the config decides both which model is requested and which pipeline is
 * built. Stateful definitions get a state-machine pipeline, with a separate builder for hand
 * poses, while stateless definitions get poseActionPipeline. modelsFor and pipelinesFor read the
 * same definition property, so both see whatever the config loaded from actionDetectorConfig.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PosePresenceDetectorResult
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.actions.ActionMultiStateMachineDefinition
import com.rennorel.engine.analytics.pose.actions.ActionStatefulDefinition
import com.rennorel.engine.analytics.pose.actions.ActionStatelessDefinition
import com.rennorel.engine.analytics.pose.experimental.pipelines.handActionStateMachinePipeline
import com.rennorel.engine.analytics.pose.experimental.pipelines.poseActionPipeline
import com.rennorel.engine.analytics.pose.experimental.pipelines.poseActionStateMachinePipeline
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ConsumesOneOf
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

// @formatter:off
object PoseActionDetectorAnalytics : MLComponent<PoseActionDetectorConfig>() {
    override val title            : String = "Pose Action Detector Analytics"
    override val description      : String = """
        |The purpose of the Pose Action Detector Analytics Component is to detect human actions in a sequence of body poses.
        |
        |The Pose Action Detector Analytics Component allows to internally use different action detectors 
        |depending the configuration of this component:
        |      - Action detection via pose action state machine ActionStateMachineRunner
        |      - Action detection via internal detection and classification stages poseActionPipeline
        |In addition to KeyPointPose2dResult, KeyPointPose3dResult, and HandPoseResult, this component optionally consumes PosePresenceDetectorResult. 
        |In case Pose Presence is not matching and IgnorePosePresence is false, then all poses are filtered out and no action is detected.
        |Note that when trying to detect hand actions consuming HandPoseResult obtained from HandPoseAnalytics, only one person is allowed on camera.
    """.trimMargin()
    override val useCase          : String = "This is a generic component and can be configured to detect many types of human actions using different analytics types."
    override val category         : String = "Motion Recognition"

    /**
     * Each call returns a new config whose parameters start at their defaults.
     */
    override fun instantiateConfig() = PoseActionDetectorConfig()
    /**
     * The pose input is grouped under ConsumesOneOf, so one of the three keypoint result types
     * satisfies it; presence results are marked OptionalEvent and may be absent entirely.
     */
    override fun consumes(): ConsumedEvents = ConsumedEvents(
        listOf(
            ConsumesOneOf(
                ConsumedEventDescriptor(KeyPointPose2dResult),
                ConsumedEventDescriptor(KeyPointPose3dResult),
                ConsumedEventDescriptor(HandPoseResult),
            ),
            ConsumedEventDescriptor(PosePresenceDetectorResult, ConsumedEventDescriptor.OptionalEvent)
        )
    )
    override fun produces(): ProducedEvents = ProducedEvents(
        listOf(ProducedEventDescriptor(ActionDetection))
    )

    /**
     * Always exactly one model: the one named by the loaded definition, so reading it here
     * triggers loading the definition resource.
     */
    override fun modelsFor(config: PoseActionDetectorConfig): List<ModelIdentifier> = listOf(config.actionDetectorDefinition.modelIdentifier)

    /**
     * This when is an expression with only two type branches and no else, so the compiler accepts
     * it only if those branches cover every ActionDetectorDefinition; a new definition kind needs
     * its own branch here.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: PoseActionDetectorConfig): List<Pipeline> = when (val definition = config.actionDetectorDefinition) {
        is ActionStatefulDefinition -> when (definition.requiredPoseType) {
            // A stateful hand definition is cast to ActionMultiStateMachineDefinition, so any
            // other stateful kind with HandPose throws ClassCastException; this builder also
            // receives neither ignorePosePresence nor sendAllTransitions.
            PoseType.HandPose -> listOf(
                handActionStateMachinePipeline(
                    bus,
                    definition as ActionMultiStateMachineDefinition,
                    config.landmarksForConsideration,
                    config.scoreThreshold,
                    config.speedThreshold
                )
            )
            else -> listOf(
                poseActionStateMachinePipeline(
                    bus,
                    definition,
                    config.ignorePosePresence,
                    config.sendAllTransitions,
                    config.landmarksForConsideration,
                    config.scoreThreshold,
                    config.speedThreshold
                )
            )
        }
        is ActionStatelessDefinition -> listOf(
            poseActionPipeline(bus, definition, config.ignorePosePresence)
        )
    }
}
// @formatter:on
