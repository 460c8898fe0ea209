/*
 * Declares two category label strings as compile-time constants, shared by name.
 */
package com.rennorel.engine.analytics.pose.components

const val HUMAN_BODY_CATEGORY: String = "Human Body"

const val MOTION_RECOGNITION_CATEGORY: String = "Motion Recognition"
