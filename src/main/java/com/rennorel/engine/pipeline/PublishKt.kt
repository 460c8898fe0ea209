/*
 * Extension functions on PipelineBuilder that subscribe a sink to the builder's current stage, and
 * the sink sends values to a TypeDispatcher under a KClass. The variants differ in three ways:
 * whether the class is reified or passed in, whether values pass through notNull() first, and
 * whether a transform is mapped in before publishing. Each one returns the same builder via also,
 * so calls chain. The mapped or filtered branch only feeds the sink and is never stored back as
 * current.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.internal.SyncTypedPublisherSink
import com.rennorel.engine.pipeline.internal.TypedPublisherSink
import kotlin.reflect.KClass

/**
 * The reified T supplies the class, so callers don't pass one.
 */
inline fun <reified T : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.publish(bus: TypeDispatcher) =
    publish(bus, T::class)

fun <T : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.publish(bus: TypeDispatcher, klass: KClass<T>) =
    also {
        current.subscribe(
            TypedPublisherSink(
                klass,
                bus
            )
        )
    }


inline fun <reified T : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.publishIfNotNull(bus: TypeDispatcher) =
    also {
        // The sink is attached to current.notNull(), not to current itself.
        current.notNull().subscribe(
            TypedPublisherSink(
                T::class,
                bus
            )
        )
    }

inline fun <reified T : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.publishSync(bus: TypeDispatcher) =
    also {
        // This variant differs from publish only in using SyncTypedPublisherSink, and it takes its
        // class from the reified T.
        current.subscribe(
            SyncTypedPublisherSink(
                T::class,
                bus
            )
        )
    }

inline fun <T, reified R : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.alsoPublish(
    bus: TypeDispatcher,
    noinline transform: CONTEXT.(T) -> R
) = also {
    // The transform runs with CONTEXT as its receiver. Its result type R picks the KClass, so
    // publishing uses the mapped type, not T.
    current.map(
        transform
    ).subscribe(
        TypedPublisherSink(
            R::class,
            bus
        )
    )
}


inline fun <T, reified R : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.alsoPublishNotNull(
    bus: TypeDispatcher,
    noinline transform: CONTEXT.(T) -> R
) = also {
    current.map(
        transform
    ).notNull().subscribe(
        TypedPublisherSink(
            R::class,
            bus
        )
    )
}

/**
 * This body matches alsoPublish exactly and is kept only under the old name.
 */
@Deprecated(
    "Renamed to alsoPublish",
    replaceWith = ReplaceWith("alsoPublish", "com.rennorel.engine.pipeline.alsoPublish")
)
inline fun <T, reified R : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.transformPublish(
    bus: TypeDispatcher,
    noinline transform: CONTEXT.(T) -> R
) = also {
    current.map(
        transform
    ).subscribe(
        TypedPublisherSink(
            R::class,
            bus
        )
    )
}

/**
 * This body matches alsoPublishNotNull exactly and is kept only under the old name.
 */
@Deprecated(
    "Renamed to alsoPublishNotNull",
    replaceWith = ReplaceWith("alsoPublishNotNull", "com.rennorel.engine.pipeline.alsoPublishNotNull")
)
inline fun <T, reified R : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.transformPublishIfNotNull(
    bus: TypeDispatcher,
    noinline transform: CONTEXT.(T) -> R
) = also {
    current.map(
        transform
    ).notNull().subscribe(
        TypedPublisherSink(
            R::class,
            bus
        )
    )
}
