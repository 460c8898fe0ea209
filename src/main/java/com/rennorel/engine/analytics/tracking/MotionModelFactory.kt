/*
 * Wraps a lambda that builds a new motion model on each call.
 */
package com.rennorel.engine.analytics.tracking

class MotionModelFactory<TD:ITrackableDetection,TL:ITrackedLocation>(val createMotionModel: () -> IMotionModel<TD, TL>) {
}
