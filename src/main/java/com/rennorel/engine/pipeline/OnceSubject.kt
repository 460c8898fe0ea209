/*
 * On each start, posts one task to the queue that sends Unit with a null context to every
 * observer; stop does nothing.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue

class OnceSubject :
  BroadcastObservable<Unit, Any?>(), Source {

  override fun initialize(pipeline: Pipeline) {
    initializeObservers(pipeline)
  }

  override fun start(queue: DispatchQueue) {
    queue.async {
      observers.forEach { it.next(Unit, null) }
    }
  }

  override fun stop() {}
}
