/*
 * Describes a serializable 3D pose model whose pose3dModelType picks which of two optional configs
 * is used for post-processing and keypoint lookup. Only the config matching that type needs to be
 * set, but both lookups force-unwrap it and throw a NullPointerException if it is null. The
 * resource list is wrapped into ModelResources on construction and kept out of the serialized
 * form. Equality and hashing are written out by hand over the constructor properties.
 */
package com.rennorel.engine.analytics.pose3d.models

import com.rennorel.engine.analytics.pose3d.KeypointPose3dPostprocessing
import com.rennorel.engine.analytics.pose3d.Pose3dPostProcessor
import com.rennorel.engine.analytics.pose3d.skeleton.MotionetPose3dPostprocessing
import com.rennorel.engine.analytics.pose.semantic.BodyPart
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

internal fun Pose3dModel.getPostProcessor(): Pose3dPostProcessor {
  return when (pose3dModelType) {
    // Each branch hands over only the config that matches the type, so a model with that config
    // left null throws here.
    Pose3dModelType.KeypointPose3d -> KeypointPose3dPostprocessing(pose3dConfig!!)
    Pose3dModelType.MotionetPose3d -> MotionetPose3dPostprocessing(motionetPose3dConfig!!)
  }
}

@Serializable
data class Pose3dModel(
    override val modelType: String = "Pose3dModel",
    val pose3dModelType: Pose3dModelType = Pose3dModelType.KeypointPose3d,
    val pose3dConfig: Pose3dConfig? = null,
    val motionetPose3dConfig: MotionetPose3dConfig? = null,
    val resources: List<ModelResource>,
    override val imageNormalization: ImageNormalizationParameter? = null,
    override val preferredConfigs: List<ModelConfig> = listOf(ModelConfig(Accelerator.CPU)),
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val outputShape: IntArray? = null,
    override val stateful: Boolean = true,
) : ModelIdentifier {
    init {
        // Runs on every construction, decoding included, passing the expected tag and the stored
        // modelType to the shared check.
        ModelIdentifier.validateModelType("Pose3dModel", modelType)
    }

    /**
     * Not serialized; it is rebuilt from resources each time an instance is built, so it always
     * follows the resources list.
     */
    @Transient
    override val modelResources: ModelResources = ModelResources(resources)

    /**
     * Decomposes the body part, keeps only its KeyPoint pieces and returns those the active config
     * also lists. For example, if decomposition yields three keypoints and the config lists two of
     * them, the result holds those two. The order follows the config list, because intersect keeps
     * the receiver's order.
     */
    fun supportedKeyPointsFor(bodyPart: BodyPart): Set<KeyPoint> {
        val keyPoints =
            when (pose3dModelType) {
                Pose3dModelType.KeypointPose3d ->
                    pose3dConfig!!.keypoints
                Pose3dModelType.MotionetPose3d ->
                    motionetPose3dConfig!!.boneNames
            }
        return keyPoints.intersect(bodyPart.decompose().filterIsInstance<BodyParts.KeyPoint>().toSet())
    }

    /**
     * Joins the name and version with an underscore, so modelName lift and version 1.0 give
     * lift_1.0.
     */
    override fun toString() = "${modelName}_$version"

    /**
     * Checks every constructor property; modelResources is skipped because it is derived from
     * resources.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pose3dModel) return false

        if (modelType != other.modelType) return false
        if (pose3dModelType != other.pose3dModelType) return false
        if (pose3dConfig != other.pose3dConfig) return false
        if (motionetPose3dConfig != other.motionetPose3dConfig) return false
        if (resources != other.resources) return false
        if (imageNormalization != other.imageNormalization) return false
        if (preferredConfigs != other.preferredConfigs) return false
        if (modelName != other.modelName) return false
        if (version != other.version) return false
        if (documentation != other.documentation) return false
        if (outputShape != other.outputShape) return false
        if (stateful != other.stateful) return false

        return true
    }

    /**
     * Folds the same properties as equals with the 31 multiplier; null fields add 0, outputShape
     * is hashed by its elements and stateful adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = modelType.hashCode()
        result = 31 * result + pose3dModelType.hashCode()
        result = 31 * result + (pose3dConfig?.hashCode() ?: 0)
        result = 31 * result + (motionetPose3dConfig?.hashCode() ?: 0)
        result = 31 * result + resources.hashCode()
        result = 31 * result + (imageNormalization?.hashCode() ?: 0)
        result = 31 * result + preferredConfigs.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + documentation.hashCode()
        result = 31 * result + (outputShape?.contentHashCode() ?: 0)
        result = 31 * result + (if (stateful) 1 else 0)
        return result
    }

    companion object {
        /**
         * Lets callers read the type tag as Pose3dModel.modelType without an instance; it matches
         * the default and the tag checked in init.
         */
        const val modelType = "Pose3dModel"
    }
}
