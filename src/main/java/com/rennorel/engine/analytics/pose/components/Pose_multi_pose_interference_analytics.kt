/*
 * Private category label, visible only inside this file.
 */
package com.rennorel.engine.analytics.pose.components

private const val CATEGORY_MULTIPOSEINTERFERENCE = "MultiPoseInterference"
