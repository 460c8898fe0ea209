package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.logging.Logger

/**
 * File-private logger named MotionetPose3dPreprocessing, visible only within this file.
 */
private val Pose3dPreprocessingLogger = Logger("MotionetPose3dPreprocessing")
