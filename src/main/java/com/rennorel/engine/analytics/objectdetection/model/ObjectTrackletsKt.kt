/*
 * Converts a 2D detection track into the ObjectTracklet shape carried in ObjectTracklets.
 */
@file:JvmName("ObjectTrackletsKt")

package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.analytics.objectdetection.TrackedObjectLocation2d
import com.rennorel.engine.analytics.tracking.Track
import com.rennorel.engine.analytics.tracking.TrackableDetection2D

/**
 * Keeps the noisy trajectory unchanged, but reduces each smoothed entry to its prediction only.
 */
public fun Track<TrackableDetection2D, TrackedObjectLocation2d>.toObjectTracklet(): ObjectTracklet =
    ObjectTracklet(trackletID,
        noisyTrajectory,
        smoothedTrajectory.map { it.prediction }
    )
