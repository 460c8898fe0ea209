/*
 * Provides scan operators for raw observables and for pipeline builders: each one subscribes an
 * accumulating observable to the current stream, and the builder forms add it as the next stage.
 */
package com.rennorel.engine.pipeline

@AnalysisPipelineDsl
public fun <T : Any, R : Any, CONTEXT> Observable<T, CONTEXT>.scan(
    seed: R,
    accumulator: CONTEXT.(Pair<R, T>) -> R,
    onDispose: (R) -> Unit = {}
): ScanObservable<T, R, CONTEXT> {
    val observable = ScanObservable(seed, accumulator, onDispose)
    subscribe(observable)
    return observable
}


@AnalysisPipelineDsl
public fun <T : Any, R : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.scan(
    seed: R,
    onDispose: (R) -> Unit = {},
    accumulator: CONTEXT.(Pair<R, T>) -> R,
): PipelineBuilder<R, CONTEXT> {
    val observable = current.scan(seed, accumulator, onDispose)
    return addStage(observable).onDispose {
        // Disposal of the scan observable is posted asynchronously to queue instead of running
        // inside the onDispose callback.
        queue.async {
            observable.dispose()
        }
    }
}


@AnalysisPipelineDsl
public fun <T : Any, R : Any, CONTEXT> Observable<T, CONTEXT>.scanFilter(
    seed: R,
    accumulator: CONTEXT.(Pair<R, T>) -> R,
    filter: (CONTEXT, R, R) -> Boolean,
): Observable<R, CONTEXT> {
    val observable = ScanFilterObservable(seed, accumulator, filter)
    subscribe(observable)
    return observable
}

@AnalysisPipelineDsl
public fun <T : Any, R : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.scanFilter(
    seed: R,
    filter: (CONTEXT, R, R) -> Boolean,
    accumulator: CONTEXT.(Pair<R, T>) -> R
): PipelineBuilder<R, CONTEXT> {
    val observable = current.scanFilter(seed, accumulator, filter)
    // Unlike the scan builder, this stage adds no onDispose hook.
    return addStage(observable)
}
