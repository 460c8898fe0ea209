/*
 * Exposes the model's image input descriptions, keyed by name, to pipeline stages.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.ml.ImageFeatureDescription

interface VisionImageDescriptionContext {
    val imageInputDescriptions: Map<String, ImageFeatureDescription>
}
