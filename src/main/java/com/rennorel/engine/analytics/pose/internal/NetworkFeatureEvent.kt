/*
 * Holds one model's feature tensors as a serializable event, flattened into four parallel maps
 * keyed by feature name: float data, layout format name, shape and strides. The companion's create
 * converts each Feature to a float multi-array and then reads every part from that result, so all
 * four maps always share the same keys.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.event.Event
import com.rennorel.engine.ml.Feature
import kotlinx.serialization.Serializable

@Serializable(with = NetworkFeatureEventSerializer::class)
data class NetworkFeatureEvent (
    val modelName: String,
    val type: NetworkFeatureEventType,
    val floatArrayMap: Map<String, FloatArray>,
    val shapeFormatMap: Map<String, String>,
    val shapeMap: Map<String, IntArray>,
    val stridesMap: Map<String, IntArray>,
    override val timestamp: Double,
    override val uid: Long = Event.uid()
) : Event {

    companion object {
        fun create(
            featureSet: Map<String, Feature>,
            modelName: String,
            type: NetworkFeatureEventType,
            timestamp: Double
        ): NetworkFeatureEvent {
            // Converted once here so the four mapValues calls below read the same arrays.
            val floatFeatureSet = featureSet.mapValues { it.value.asFloatMultiArray() }
            return NetworkFeatureEvent(
                modelName,
                type,
                floatFeatureSet.mapValues { it.value.data },
                floatFeatureSet.mapValues { it.value.format.name },
                floatFeatureSet.mapValues { it.value.shape },
                floatFeatureSet.mapValues { it.value.strides },
                timestamp
            )
        }
    }

}
