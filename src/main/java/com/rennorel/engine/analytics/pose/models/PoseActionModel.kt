package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import kotlinx.serialization.Serializable

/**
 * Model identifier for a model that detects actions based on pose information.
 */
@Serializable
data class PoseActionModel(
    override val modelType: String = Companion.modelType,
    /** Model's detection threshold for which actions should be detected */
    val detectionThreshold: Float,
    /** The framerate of the model */
    val modelFramerate: Double,
    /** How far into the future the model detects */
    val modelFuture: Int,
    /** A list of identifiers for the action type labels */
    val actionTypeIdentifiers: List<String>,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val imageNormalization: ImageNormalizationParameter? = null,
    override val preferredConfigs: List<ModelConfig> = listOf(ModelConfig(Accelerator.CPU)),
    override val outputShape: IntArray? = null,
    override val stateful: Boolean = true,
) : ModelIdentifier {
  companion object {
    const val modelType = "PoseActionModel"
  }

  init {
    // Every instance, including a deserialized one, checks the stored modelType against the
    // companion constant when it is constructed, so a mismatched type is caught at creation.
    ModelIdentifier.validateModelType(Companion.modelType, modelType)
  }

  /**
   * Built once when the object is created. It is not a constructor property, so equals, hashCode
   * and copy ignore it.
   */
  override val modelResources: ModelResources = ModelResources(resources)

  /**
   * This replaces the data class output, so a model named "pose" with version "1.2" prints as
   * "pose_1.2".
   */
  override fun toString() = "${modelName}_${version}"
}
