/*
 * String constants naming the init, background, active and resting labels.
 */
package com.rennorel.engine.analytics.pose.actions

const val INIT_LABEL = "init"
const val BACKGROUND_LABEL = "background"
const val ACTIVE_LABEL = "active"
const val RESTING_LABEL = "resting"
