/*
 * Pipeline source that pushes a Sequence to its observers on start, with null as each item's
 * context, and can resume after a stop. stop sets a flag checked after each emission, and idx
 * keeps the index of the last item reached, so the next start skips up to it.
 */
package com.rennorel.engine.pipeline.sequence

import com.rennorel.engine.concurrent.atomics.AtomicBoolean
import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.BroadcastObservable
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.Source

class SequenceSubject<T>(
    private val sequence: Sequence<T>,
    private val repeatable: Boolean
) : BroadcastObservable<T, Any?>(), Source {

    private val stopped = AtomicBoolean(false)
    private val idx = AtomicInt(-1)

    override fun initialize(pipeline: Pipeline) {
        initializeObservers(pipeline)
    }

    override fun start(queue: DispatchQueue) {
        stopped.value = false
        val currIdx = idx.value

        var idx = -1
        val it = sequence.iterator()
        while (it.hasNext()) {
            val data = it.next()
            // Example: with idx at 2 from an earlier stopped run, items 0 to 2 are iterated but
            // skipped, and emission resumes at item 3.
            if (++idx > currIdx) {
                // simply emit the next
                observers.forEach {
                    it.next(data, null)
                }

                if (stopped.value) {
                    this.idx.value = idx
                    break
                }
            }
        }

        // A repeatable, exhausted sequence resets to -1 so the next start replays from item 0;
        // otherwise the last index is kept, and a non-repeatable run that finished emits nothing
        // on the next start.
        if (repeatable && !it.hasNext()) {
            this.idx.value = -1
        } else {
            this.idx.value = idx
        }
    }

    override fun stop() {
        stopped.value = true
    }
}
