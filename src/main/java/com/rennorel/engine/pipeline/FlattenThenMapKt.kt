/*
 * Flattens iterable items and then maps each element with the transform, either as a pipeline
 * stage or directly on an observable.
 */
package com.rennorel.engine.pipeline

fun <R, T, X: Iterable<T>, CONTEXT> PipelineBuilder<X, CONTEXT>.flattenThenMap(
    transform: CONTEXT.(T) -> R
): PipelineBuilder<R, CONTEXT> {
    return addStage(current.flattenThenMap(transform))
}

fun <T, R, X: Iterable<T>, CONTEXT> Observable<X, CONTEXT>.flattenThenMap(
    project: CONTEXT.(T) -> R
): Observable<R, CONTEXT> {
    return flatten<T,X,CONTEXT>().map(project)
}
