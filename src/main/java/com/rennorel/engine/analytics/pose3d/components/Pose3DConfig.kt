package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

class Pose3DConfig : ComponentConfig() {
    /**
     * Read by pose3dModel on its first access, so set this before the model is used.
     */
    var pose3dModelConfig by parameter(Pose3dModelParam)

    val localizePose3dOnARPlane by parameter(LocalizePose3dOnARPlane)

    val minimumJointScoreToUseAsInput by parameter(MinimumJointScoreToUseAsInput)

    val knownPersonSize by parameter(KnownPersonSize)
    
    /**
     * Factor for exponential smoothing z-values of the shifts used in the camera coordinate transformation
     */
    val shiftAnnealingFactorCc by parameter(ShiftAnnealingFactorCc)
    
    val heightAnnealingFactorCc by parameter(HeightAnnealingFactorCc)
    
    val keepAllPose3dJointPredictions by parameter(KeepAllPose3dJointPredictions)
    
    // Loaded lazily from the configured model path on first access
    var pose3dModel: Pose3dModel by lazyThreadSafe {
        // The configured value is handed to loadByPath and decoded with the Pose3dModel
        // serializer, so it must resolve to a Pose3dModel config.
        ResourceManager.loadByPath(pose3dModelConfig, Pose3dModel.serializer())
    }
}
