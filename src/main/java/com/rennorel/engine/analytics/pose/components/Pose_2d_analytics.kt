/*
 * Category labels; the private CATEGORY_POSE is visible only within this file.
 */
package com.rennorel.engine.analytics.pose.components

const val CATEGORY_POSEROI = "Region of Interest"

private const val CATEGORY_POSE = "Pose"
