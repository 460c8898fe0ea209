/*
 * Adds a stage that emits each element of every iterable item separately.
 */
package com.rennorel.engine.pipeline

fun <T, X: Iterable<T>, CONTEXT> PipelineBuilder<X, CONTEXT>.flatten(): PipelineBuilder<T, CONTEXT> {
    return addStage(current.flatten())
}
