/*
 * Appends a stage that runs a side effect per item and passes it on unchanged.
 */
package com.rennorel.engine.pipeline

public fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.also(
    block: (context: CONTEXT, data: T) -> Unit
): PipelineBuilder<T, CONTEXT> = addStage(
    current.also(block)
)
