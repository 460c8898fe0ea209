/*
 * Helpers that turn a Kotlin Sequence into a pipeline source and gather pipeline output into a
 * list. Both from overloads wrap the sequence in a SequenceSubject, which serves as the head
 * observable and the only registered source; one takes a caller queue, the other a main-thread
 * queue.
 */
package com.rennorel.engine.pipeline.sequence

import com.rennorel.engine.concurrent.collections.SharedLinkedList
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Observer
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.collect(): List<T> {
    val result = SharedLinkedList<T>()
    current.subscribe(object : Observer<T, CONTEXT> {
        override fun next(data: T, context: CONTEXT) {
            result.add(data)
        }

        override fun error(t: Throwable) {
            throw t
        }

        override fun complete() {
        }
    })

    // Returned right after subscribing, so the list fills only as items are later emitted; an
    // error signal is rethrown from the observer.
    return result
}

fun <T> from(sequence: Sequence<T>, queue: DispatchQueue, repeatable: Boolean = false): PipelineBuilder<T, *> {
    val subject = SequenceSubject(sequence, repeatable)
    return PipelineBuilder(
        subject,
        queue,
        setOf(subject),
        null
    )
}

fun <T> from(sequence: Sequence<T>, repeatable: Boolean = false): PipelineBuilder<T, *> {
    val subject = SequenceSubject(sequence, repeatable)
    return PipelineBuilder(
        subject,
        DispatchQueue.mainThreadQueue("sequenceQueue"),
        setOf(subject),
        null
    )
}
