/*
 * Gates pipeline values on a typed dispatcher source: requireOnce pairs each value with the
 * source's current state, and requireContext turns that state into the stage context.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
@AnalysisPipelineDsl
public fun <M : Any, T, C> PipelineBuilder<T, C>.requireOnce(
    type: KClass<out M>,
    bus: TypeDispatcher
): PipelineBuilder<Pair<T, M>, C> {
    val source = OnceTypedDispatcherSource(type, bus)
    // Values that arrive while the source holds no state are dropped, not queued, and the source
    // is added to the builder's sources.
    return addStage(
        observable = current.map { t -> t to source.requireState.value }.filter { state -> state.second != null } as Observable<Pair<T, M>, C>,
        sources = sources + source
    )
}

@AnalysisPipelineDsl
public fun <M : Any, T> PipelineBuilder<T, *>.requireContext(
    type: KClass<out M>,
    bus: TypeDispatcher
): PipelineBuilder<T, M> {
    return requireOnce(type, bus).context { resource ->
        resource.second
    }.map {
        it.first
    }
}
