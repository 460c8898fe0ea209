/*
 * Holds the two functions an activity uses to report completion and metric updates.
 */
package com.rennorel.engine.activity

data class ActivityLifecycleCallbacks(val onFinish: () -> Unit, val onMetricUpdate: (event: MetricUpdateEvent<*>) -> Unit)
