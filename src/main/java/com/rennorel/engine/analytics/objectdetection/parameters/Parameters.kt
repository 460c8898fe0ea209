/*
 * Defines a file-private category name string for use within this file.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

private const val CATEGORY_TRACKING = "Tracking"
