/*
 * Empty configuration for the face detector component, adding nothing to ComponentConfig.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.components.ComponentConfig

class FacePose2dDetectorConfig : ComponentConfig()
