package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.logging.Logger

/**
 * Helper object for logging internals of the Pose3d localization.
 */
internal object Pose3dLocalizationLogger : Logger by Logger("Pose3d")
