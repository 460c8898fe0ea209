package com.rennorel.engine.pipeline

import com.rennorel.engine.image.Image

/**
 * Passes on only values whose image can be retained, and releases that image once the value is done.
 */
@AnalysisPipelineDsl
public fun <CONTEXT, T> PipelineBuilder<T, CONTEXT>.withAvailableImage(
    imageAccessor: (CONTEXT, T) -> Image?
): PipelineBuilder<T, CONTEXT> {
    return filter(
        { arg: T ->
            val image = imageAccessor(this, arg)
            if (image == null) {
                false
            } else {
                // A value is dropped when its image cannot be retained, and also when it has no
                // image.
                image.tryRetain()
            }
        }
    ).finally_ { arg: T ->
        val image = imageAccessor(this, arg)
        image?.release()
    }
}
