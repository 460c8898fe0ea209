/*
 * Adds a stage that drops null items, which narrows the item type from T? to T.
 */
package com.rennorel.engine.pipeline

fun <T:Any, CONTEXT> PipelineBuilder<T?, CONTEXT>.filterNotNull(): PipelineBuilder<T, CONTEXT> {
    return addStage(current.notNull())
}
