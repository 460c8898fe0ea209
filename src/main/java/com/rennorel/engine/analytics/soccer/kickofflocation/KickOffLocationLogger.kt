/*
 * Gives kick-off location code one shared logger that forwards every Logger call to an instance
 * named "KickoffLocation".
 */
package com.rennorel.engine.analytics.soccer.kickofflocation

import com.rennorel.engine.logging.Logger

internal object KickOffLocationLogger : Logger by Logger("KickoffLocation")
