package com.rennorel.engine.analytics.tracking

/** A motion model that can be used with tracking. */
interface CompositeMotionModel<TD : ITrackableDetection, TL : ITrackedLocation> : IMotionModel<TD, TL>
