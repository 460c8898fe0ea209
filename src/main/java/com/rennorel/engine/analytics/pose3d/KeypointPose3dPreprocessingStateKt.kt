/*
 * Defines the named logger that pose-3d preprocessing code writes to.
 */
@file:JvmName("KeypointPose3dPreprocessingStateKt")

package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.logging.NamedLogger

internal val Pose3dPreprocessingLogger = NamedLogger("Pose3dPreprocessing")
