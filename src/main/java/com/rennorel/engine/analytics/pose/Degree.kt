package com.rennorel.engine.analytics.pose

/** An angle in degrees. */
typealias Degree = Float
