/*
 * Settings for person-detector post-processing; topN defaults to 5 unless an implementation
 * overrides it.
 */
package com.rennorel.engine.analytics.pose.models.person

interface IPersonDetectorPostProcessingConfig {
    val confidenceThreshold: Float
    val topN: Int get() = 5
}
