/*
 * Describes a pose action state machine model as serializable data. It holds the pose feature
 * type, the keypoints to consider, action type identifiers, normalization choices and resources,
 * plus the identity fields that ModelIdentifier requires. Construction checks the modelType string
 * and builds modelResources from the resources list.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.internal.OrientationNormalization
import com.rennorel.engine.analytics.pose.internal.PoseFeatureType
import com.rennorel.engine.analytics.pose.internal.TorsoNormalizationType
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.BodyPartSerializer
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every parameter with a default may be left out of serialized input, but featureType,
 * keyPointsToConsider, actionTypeIdentifiers, resources, modelName and version must be supplied.
 */
@Serializable
public data class PoseActionStateMachineModel(
    override val modelType: String = "PoseActionStateMachineModel",
    public val featureType: PoseFeatureType,
    public val transitionModelWindowSize: Int = 1,
    public val keyPointsToConsider: List<@Serializable(with = BodyPartSerializer::class) BodyParts.KeyPoint>,
    public val actionTypeIdentifiers: List<String>,
    public val resources: List<ModelResource>,
    public val orientationNormalization: OrientationNormalization = OrientationNormalization.LEGACY,
    public val pose3dCoordinateSystem: NamedCoordinateSystem = NamedCoordinateSystem.MODEL,
    public val torsoNormalizationType: TorsoNormalizationType =
        TorsoNormalizationType.DISABLED,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val imageNormalization: ImageNormalizationParameter? = null,
    override val preferredConfigs: List<ModelConfig> = listOf(ModelConfig(Accelerator.CPU)),
    override val outputShape: IntArray? = null,
) : ModelIdentifier {
    init {
        // Runs on every construction, deserialization included, so any modelType other than this
        // fixed string is handed to validateModelType for checking.
        ModelIdentifier.validateModelType("PoseActionStateMachineModel", modelType)
    }

    /**
     * For example, modelName "squat" with version "2" gives "squat_2".
     */
    override fun toString(): String = "${modelName}_$version"

    // Built from the resources list; not part of the serialized form.
    @Transient
    override val modelResources: ModelResources = ModelResources(resources)

    public companion object {
        // Matches the constructor default and the init check, so callers can read it without an
        // instance.
        public const val modelType: String = "PoseActionStateMachineModel"
    }
}
