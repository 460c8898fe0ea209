package com.rennorel.engine.camera

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scan

/**
 * Creates a new pipeline to record the [FrameMetaHistory] container.
 *
 * @param bus the typed dispatcher bus to subscribe to the [FrameMeta].
 * @param queue the dispatch queue to be used to scan this pipeline.
 * @param historySize the maximum size of the list in the [FrameMetaHistory].
 *
 * @return the [Pipeline] of [FrameMetaHistory].
 */
@Suppress("FunctionName")
public fun frameMetaHistoryPipeline(
    bus: TypeDispatcher,
    queue: DispatchQueue,
    historySize: Int = 100,
): Pipeline =
    from(FrameMeta::class, bus, queue, -1, false)
        .scan(seed = FrameMetaHistory(emptyList())) { (history, meta) ->
            val values = history.values
            // Copy so the earlier history's list is never mutated, leaving previously published
            // FrameMetaHistory values unchanged.
            val list = values.toMutableList()
            // Only keep frames that are newer than the last recorded one
            if (values.isEmpty() || meta.timestamp > values.last().timestamp) list.add(meta)
            // Oldest entries drop from the front; at 101 entries with historySize 100, index 0
            // goes. A historySize of zero or less empties it.
            while (list.size > historySize) list.removeAt(0)
            // A skipped, out-of-order frame still emits a new container holding the same entries.
            FrameMetaHistory(list)
        }.publish(bus, FrameMetaHistory::class)
        .build("FrameMetaHistory")
