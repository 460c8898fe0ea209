/*
 * Holds the named logger that pose sorting uses for fallback warnings.
 */
@file:JvmName("PoseRelevanceKt")

package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.logging.NamedLogger

internal val PoseRelevanceLogger = NamedLogger("PoseRelevance")
