/*
 * Starts a pipeline builder with no statistics, in which a OnceSubject is both the current stage
 * and the only source.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue

fun once(queue: DispatchQueue): PipelineBuilder<Unit, Any?> =
  OnceSubject().run {
    PipelineBuilder(
      current = this,
      queue = queue,
      sources = setOf(this),
      statistics = null,
    )
  }
