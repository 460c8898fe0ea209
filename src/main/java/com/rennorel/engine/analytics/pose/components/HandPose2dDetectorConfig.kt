/*
 * Holds no settings: the 2D hand palm detector is not configurable.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.components.ComponentConfig

class HandPose2dDetectorConfig() : ComponentConfig()
