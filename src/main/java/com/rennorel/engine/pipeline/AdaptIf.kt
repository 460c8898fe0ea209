/*
 * Applies the transformation only when doAdapt is true; otherwise it returns this builder
 * untouched, so optional stages fit in a chain.
 */
package com.rennorel.engine.pipeline

public fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.adaptIf(
    doAdapt: Boolean,
    adapter: PipelineBuilder<T, CONTEXT>.() -> PipelineBuilder<T, CONTEXT>
): PipelineBuilder<T, CONTEXT> {
    return when (doAdapt) {
        true -> adapter(this)
        else -> this
    }
}
