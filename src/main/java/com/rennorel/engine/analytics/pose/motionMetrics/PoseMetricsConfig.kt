/*
 * Holds this component's settings: a resource path parameter and the metric definitions read from
 * that resource.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

class PoseMetricsConfig: ComponentConfig() {

    var metricsConfig: String by parameter(MetricsConfig)

    /**
     * Loaded lazily on first read from the resource named by metricsConfig, so that path should be
     * set before the definitions are used.
     */
    var metricsDefinitions: List<MotionMetricDefinition> by lazyThreadSafe {
        val result = ResourceManager.loadByPath<MotionMetricContainer>(metricsConfig, MotionMetricContainer.serializer())
        result.metricsList
    }

}
