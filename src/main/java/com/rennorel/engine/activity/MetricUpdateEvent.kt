/*
 * Common contract for metric updates; covariant out T lets a MetricUpdateEvent<Measurement> be
 * used wherever MetricUpdateEvent<*> is expected.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec

/**
 * Event type for all metrics.
 */
public interface MetricUpdateEvent<out T> : PublicEvent {
    public val value: T

    /**
     * See [TypedMetric.id].
     */
    public val metricId: String

    /**
     * The companion describes the star-projected type, covering updates of every value type.
     */
    public companion object : PublicEventSpec<MetricUpdateEvent<*>> by MetricUpdateEventSpec()
}
