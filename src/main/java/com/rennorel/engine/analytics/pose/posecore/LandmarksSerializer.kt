package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.KSerializer

/**
 * Exposes the [Landmarks] as [KSerializer] object to the rest of the modules by delegating to the [MutableLandmarks] serializer.
 */
object LandmarksSerializer : KSerializer<Landmarks> by (MutableLandmarks.serializer() as KSerializer<Landmarks>)
