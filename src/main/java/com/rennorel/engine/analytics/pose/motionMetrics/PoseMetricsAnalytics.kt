package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.MotionMetricResult
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ConsumesOneOf
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.pipeline.Pipeline

/**
 * This component provides the configured metrics periodically or based on a received ActionDetection event.
 * For this, it accumulates relevant types of PoseResult and tries to produce a MotionMetricResult
 * each time a certain number of frames or a relevant ActionDetection is received.
 * Please refer to the documentation for the list of available metrics and configuration examples.
 * Note that when trying to produce metrics by consuming HandPoseResult obtained from HandPoseAnalytics, only one person is allowed on camera.
 */
object PoseMetricsAnalytics: Component<PoseMetricsConfig>() {

    private val logger = Logger("PoseMetricsAnalytics")

    override fun instantiateConfig(): PoseMetricsConfig = PoseMetricsConfig()

    /**
     * Pose input comes from either KeyPointPose3dResult or HandPoseResult, and ActionDetection is
     * consumed as well.
     */
    override fun consumes() = ConsumedEvents(
        listOf(
            ConsumesOneOf(
                ConsumedEventDescriptor(KeyPointPose3dResult),
                ConsumedEventDescriptor(HandPoseResult)
            ),
            ConsumedEventDescriptor(ActionDetection, ConsumedEventDescriptor.OptionalEvent)
        )
    )

    override fun produces() = ProducedEvents(
        listOf(ProducedEventDescriptor(MotionMetricResult))
    )

    /**
     * Builds one pipeline per pose type that has at least one configured metric definition.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: PoseMetricsConfig): List<Pipeline> {
        // Definitions are split by their configured poseType. Each list is handed to the pipeline
        // built for that same PoseType, so a definition runs in at most one pipeline. Definitions
        // with any other poseType are never run.
        val handPoseDefinitions = config.metricsDefinitions.filter { it.motionMetric.configuration.poseType == PoseType.Pose3d }
        val pose3dDefinitions = config.metricsDefinitions.filter { it.motionMetric.configuration.poseType == PoseType.HandPose }
        // listOfNotNull drops the pose types that have no definitions. A config with no Pose3d or
        // HandPose definitions yields an empty pipeline list.
        return listOfNotNull(
            if (handPoseDefinitions.isNotEmpty()) {
                poseMetricsPipeline(bus, handPoseDefinitions, PoseType.Pose3d)
            } else { null },
            if (pose3dDefinitions.isNotEmpty()) {
                poseMetricsPipeline(bus, pose3dDefinitions, PoseType.HandPose)
            } else { null }
        )
    }

    override val title = "Pose Metrics Analytics"

    override val description =
        """
        This component provides the configured metrics periodically or based on a received ActionDetection event.
        For this, it accumulates relevant types of PoseResult and tries to produce a MotionMetricResult
        each time a certain number of frames or a relevant ActionDetection is received.
        Please refer to the documentation for the list of available metrics and configuration examples.
        Note that when trying to produce metrics by consuming HandPoseResult obtained from HandPoseAnalytics, only one person is allowed on camera.
    """.trimIndent()

    override val useCase = "This is a generic component and can be configured to calculate many types of metrics."

    override val category = "Motion Recognition"

}
