package com.rennorel.engine.analytics.pose

/** A time in seconds, as the event timestamps are. */
typealias Seconds = Double
