package com.rennorel.engine.analytics.objectdetection

/**
 * Trace scope of the object detection pipeline.
 */
internal const val OBJECTDETECTION_TRACE_SCOPE = "DETECTION"
