package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.logging.NamedLogger

/**
 * A single private logger shared by all code in this file.
 */
private val logger = NamedLogger("MultiObjectTracker")
