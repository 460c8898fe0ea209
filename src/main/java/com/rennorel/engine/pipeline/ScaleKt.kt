/*
 * Adds a stage that resizes each image with one shared ScaleTransform and releases the scaled copy
 * in the finally step.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.image.Image

@AnalysisPipelineDsl
public fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.scale(
    imageWidth: Int,
    imageHeight: Int
): PipelineBuilder<Image, CONTEXT> {
    val transform = ScaleTransform(imageWidth, imageHeight)
    return map {
        transform(it)
    }.finally_ { img ->
        img.release()
    }
}
