/*
 * Extension helpers that subscribe a SkipObservable to the current observable or pipeline stage.
 */
package com.rennorel.engine.pipeline

fun <T, CONTEXT> Observable<T, CONTEXT>.skip(n: Int): Observable<T, CONTEXT> = SkipObservable<T, CONTEXT>(n)
  .also { subscribe(it) }

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.skip(n: Int) = addStage(current.skip(n))
