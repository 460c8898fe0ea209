package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.analytics.pose3d.models.Pose3dModelType
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

@ExperimentalCoachAPI
/**
 * Config for [SkeletonPose3DAnalytics].
 */
class SkeletonPose3DConfig : ComponentConfig() {

    // SkeletonPose3d definitions
    var skeletonModelConfig: String by parameter(SkeletonPose3dModelParam)

    // SkeletonPose3d configurations
    /**
     * Joints from pose and hands with a score less than this value are not used as input for the skeleton model.
     * Set to a negative value if all joints should be used, regardless of their confidence.
     */
    val minimumJointScoreToUseAsInput: Float by parameter(SkeletonPose3dMinimumJointScoreToUseAsInput)

    // -----------------------------------------------------------------
    // Lazy models
    // -----------------------------------------------------------------

    /** Pose 3D model*/
    var skeletonPose3dModel: Pose3dModel by lazyThreadSafe {
        // The model is loaded from skeletonModelConfig inside this delegate, so that parameter
        // must hold the wanted path or content before the model is first read.
        val model: Pose3dModel = ResourceManager.loadByPath(skeletonModelConfig, Pose3dModel.serializer())
        // Rejects any other model type with IllegalArgumentException instead of handing the
        // pipeline a model it was not built for.
        require(
            model.pose3dModelType == Pose3dModelType.MotionetPose3d
        ) { "This component can only run with MotionetPose3d models" }
        model
    }

}
