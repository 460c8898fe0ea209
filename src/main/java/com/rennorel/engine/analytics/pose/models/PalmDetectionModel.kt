/*
 * Describes a serializable palm detection model and checks its modelType each time it is
 * constructed. The nested PalmDetectionConfig provides the output feature names.
 * assertValidPalmDetectionModel checks those names against a loaded model's outputs. The same
 * config also sets up a new PalmPostProcessor each time postProcessor is read. The defaults are
 * raw image format, normalization parameters of 0 and 255, and letterbox fit. Accelerators are
 * preferred in the order GPU, then XnnPack CPU, then plain CPU.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Model
import com.rennorel.engine.analytics.hand.PalmPostProcessor
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import com.rennorel.engine.ml.VisionModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Checks boxes before scores and throws IllegalArgumentException on the first feature name missing
 * from the model's declared outputs.
 */
internal fun PalmDetectionModel.assertValidPalmDetectionModel(model: Model) {
    val descriptionModel = model.descriptionModel
    for (name in featureNames)
        require(name in descriptionModel.outputs) { "Model must produce $name feature" }
}

/**
 * 손바닥 검출 모델 정의
 */
@Serializable
data class PalmDetectionModel(
    override val modelType: String = Companion.modelType,
    val palmDetectionConfig: PalmDetectionConfig,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    
    // VisionModel 프로퍼티 기본값
    override val inputImageFormat: ImageFormat = ImageFormat.RAW,
    override val imageNormalization: ImageNormalizationParameter = ImageNormalizationParameter(0f, 255f),
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,  // 비율 유지
    override val preferredConfigs: List<ModelConfig> = listOf(
        ModelConfig(Accelerator.GPU),
        ModelConfig(Accelerator.CPUXnnPack),
        ModelConfig(Accelerator.CPU)
    ),
    
    // 기본 outputShape은 null
    override val outputShape: IntArray? = null
) : VisionModel, HasFeatureNames {
    
    companion object {
        const val modelType = "PalmDetectionModel"
    }
    
    /**
     * Passes the expected and actual modelType to ModelIdentifier.validateModelType on every
     * construction, including deserialization.
     */
    init {
        // modelType 검증
        ModelIdentifier.validateModelType(Companion.modelType, this.modelType)
    }
    
    // 리소스 목록 래퍼 (직렬화 제외)
    @Transient
    override val modelResources = ModelResources(resources)
    
    // palmDetectionConfig에서 직접 featureNames 제공
    override val featureNames: List<String>
        get() = palmDetectionConfig.featureNames
    
    // 손바닥 검출 후처리기 제공
    val postProcessor: PalmPostProcessor
        get() = PalmPostProcessor(palmDetectionConfig)
    
    /**
     * Joins name and version with an underscore, so name "palm" and version "1.0" give "palm_1.0".
     */
    override fun toString(): String {
        return "${modelName}_$version"
    }
}
