/*
 * Subscribes a TakeObservable to the source and returns it, so subscribers see only the first n
 * elements; the builder form adds that as a stage.
 */
package com.rennorel.engine.pipeline

/**
 * Take first n elements and ignore further.
 */
fun <T, CONTEXT> Observable<T, CONTEXT>.take(n: Int): Observable<T, CONTEXT> {
    val observable = TakeObservable<T, CONTEXT>(n)
    this.subscribe(observable)
    return observable
}

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.take(n: Int): PipelineBuilder<T, CONTEXT> {
    return addStage(this.current.take(n))
}
