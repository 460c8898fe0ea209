package com.rennorel.engine.pipeline

interface Observer<T, CONTEXT> {

  /** Passes the initialization on to downstream observers when this observer is also observable. */
  fun initialize(pipeline: Pipeline) {
    // The cast is unchecked. The recursion ends at observers that are not Observable.
    if (this is Observable<*, *>) {
      (this as Observable<T, CONTEXT>).invokeOnObservers {
        initialize(pipeline)
      }
    }
  }

  fun next(data: T, context: CONTEXT)

  fun error(t: Throwable)

  fun complete()
}
