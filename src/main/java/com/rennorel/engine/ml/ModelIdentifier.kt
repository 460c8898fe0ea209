package com.rennorel.engine.ml

interface ModelIdentifier {
    val modelType: String
    val modelName: String
    val version: String

    val modelResources: ModelResources

    val imageNormalization: ImageNormalizationParameter

    val preferredConfigs: List<ModelConfig>

    val documentation: String

    val outputShape: IntArray

    val stateful: Boolean
        get() = false

    companion object {
        /**
         * A mismatch only logs a warning and never throws, so the caller carries on with the
         * mismatched model type.
         */
        fun validateModelType(
            expected: String,
            actual: String,
        ) {
            if (expected == actual) {
                return
            }

            logger.warn("Expected model type $expected but got $actual. This can cause unpredicted behaviour")
        }
    }
}
