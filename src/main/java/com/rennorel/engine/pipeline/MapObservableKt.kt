package com.rennorel.engine.pipeline

/**
 * Wraps the latest payload with the given [project] function.
 *
 * @param project [T] -> [R] Our target data transformation.
 * @param finallyFn Called with the mapped value after all observers received it.
 * @return [Observable] [R] of our mapped values.
 */
fun <T, R, CONTEXT> Observable<T, CONTEXT>.map(
    project: CONTEXT.(T) -> R,
    finallyFn: CONTEXT.(R) -> Unit
): Observable<R, CONTEXT> = MapObservable(project, finallyFn).also(::subscribe)

/**
 * Wraps the latest payload with the given [project] function.
 *
 * @param project [T] -> [R] Our target data transformation.
 * @return [Observable] [R] of our mapped values.
 */
fun <T, R, CONTEXT> Observable<T, CONTEXT>.map(
    project: CONTEXT.(T) -> R,
): Observable<R, CONTEXT> = map(project) {}
