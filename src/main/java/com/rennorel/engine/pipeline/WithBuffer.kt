/*
 * Attaches a buffer of class-typed values, fed through a TypeDispatcher, to a pipeline stage so
 * that each item is projected together with a list of buffered values. The builder overloads
 * create a PipelineBufferProvider, register it among the sources and dispose it with the pipeline.
 * The Observable overload subscribes a BufferObservable to the upstream and returns it.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import kotlin.reflect.KClass

fun <T, B : Any, K, CONTEXT> PipelineBuilder<T, CONTEXT>.withBuffer(clazz: KClass<B>, limit: Int, bus: TypeDispatcher, transform: (CONTEXT, Pair<T, List<B>>) -> K): PipelineBuilder<K, CONTEXT> {
    // The identity write transform stores the buffered values unchanged as B.
    return withBuffer(clazz, limit, bus, { it }, transform)
}


fun <T, B : Any, C, K, CONTEXT> PipelineBuilder<T, CONTEXT>.withBuffer(clazz: KClass<B>, limit: Int, bus: TypeDispatcher, transformWrite: (B) -> C, transformRead: (CONTEXT, Pair<T, List<C>>) -> K): PipelineBuilder<K, CONTEXT> {
    val bufferProvider = PipelineBufferProvider(clazz, bus, limit, transformWrite)
    return addStage(
        current.withBuffer(bufferProvider) { c, t, b -> transformRead(c, Pair(t, b)) },
        sources = sources + bufferProvider
    ).onDispose {
        bufferProvider.dispose()
    }
}

fun <T, R, B : Any, C, CONTEXT> Observable<T, CONTEXT>.withBuffer(buffer: PipelineBufferProvider<B, C>, project: (CONTEXT, T, List<C>) -> R): Observable<R, CONTEXT> {
    val op = BufferObservable(buffer, project)
    subscribe(op)
    return op
}
