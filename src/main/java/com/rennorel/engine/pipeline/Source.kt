/*
 * Contract for a pipeline input that is bound to a Pipeline and run on a DispatchQueue.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue

interface Source {
  fun initialize(pipeline: Pipeline)
  fun start(queue: DispatchQueue)
  fun stop()
}
