/*
 * Lists the pose, hand, face, person and 3D analytics components that this module makes available,
 * including the pose action detector.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.matching.HandMatchingAnalytics
import com.rennorel.engine.analytics.pose.matching.PoseMatchingAnalytics
import com.rennorel.engine.analytics.pose.motionMetrics.PoseMetricsAnalytics
import com.rennorel.engine.analytics.pose3d.components.Pose3DAnalytics
import com.rennorel.engine.analytics.pose3d.components.SkeletonPose3DAnalytics
import com.rennorel.engine.components.ComponentsManifest
import com.rennorel.engine.components.NamedComponent

object PoseComponentsManifest : ComponentsManifest {
    /**
     * Entries come from several packages: matching, motion metrics and pose3d classes sit beside
     * this package's own objects, and each is a NamedComponent of any config type.
     */
    override val availableComponents: List<NamedComponent<*>> = listOf(
        Pose2DAnalytics,
        Pose3DAnalytics,
        FaceDetectorAnalytics,
        FacialExpressionAnalytics,
        FaceMeshDetectorAnalytics,
        FacePose2dDetectorAnalytics,
        HandPalmDetectorAnalytics,
        HandPoseAnalytics,
        HandRecropAnalytics,
        HandPose2dDetectorAnalytics,
        HolisticPose2DAnalytics,
        HolisticPose3DAnalytics,
        PersonDetectorAnalytics,
        PoseProximity2dAnalytics,
        PoseActionDetectorAnalytics,
        PosePresenceAnalytics,
        PosePresenceDetectorAnalytics,
        PoseReliabilityAnalytics,
        SkeletonPose3DAnalytics,
        HandMatchingAnalytics,
        PoseMatchingAnalytics,
        PoseMetricsAnalytics,
        MultiPoseInterferenceAnalytics,
    )
    /**
     * Only calls the inherited implementation, so registration behaves exactly as
     * ComponentsManifest defines it.
     */
    override fun registerComponents() {
        super.registerComponents()
    }
}
