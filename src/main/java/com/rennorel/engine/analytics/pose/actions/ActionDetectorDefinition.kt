/*
 * Forms the sealed, serializable root for action detector definitions, each naming its model,
 * version, required pose type and model identifier.
 */
package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.ml.ModelIdentifier
import kotlinx.serialization.Serializable

@Serializable
public sealed class ActionDetectorDefinition {
    public abstract val modelName: String
    public abstract val version: String
    public abstract val requiredPoseType: PoseType
    public abstract val modelIdentifier: ModelIdentifier

    /**
     * Joins name and version with an underscore: modelName "pose" and version "3" give "pose_3".
     */
    override fun toString(): String = "${modelName}_${version}"
    
    public companion object {
        internal val modelType = "ActionDetectorDefinition"
    }
}
