package com.rennorel.engine.pipeline

/** Access for a pipeline buffer. */
interface PipelineBuffer<T, B> : Source {

  /**
   * This is the maximum number of entries kept. PipelineBufferProvider returns its constructor
   * size.
   */
  val limit: Int

  /**
   * Gives access to a snapshot of this buffer. Contained references are retained while
   * [block] runs.
   */
  fun <R> accessBuffer(block: (List<B>) -> R): R

  /** Dispose of the buffer. */
  fun dispose()
}
