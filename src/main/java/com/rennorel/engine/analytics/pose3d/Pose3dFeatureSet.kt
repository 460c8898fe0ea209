/*
 * Holds a map of string-keyed features alongside a boolean array, adding no behaviour.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.ml.Feature

class Pose3dFeatureSet(val featureSet: Map<String, Feature>, val mask: BooleanArray)
