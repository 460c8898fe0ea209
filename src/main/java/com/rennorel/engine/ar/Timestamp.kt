package com.rennorel.engine.ar

/**
 * A point or span of time in seconds, as in [ARFrame.timestamp].
 */
typealias Timestamp = Double
