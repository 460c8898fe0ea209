/*
 * Registers, in a fixed order, the seven elements that NetworkFeatureEvent's custom serializer
 * describes: the type as an Int, four maps keyed by feature name, the timestamp and the model
 * name. Element indices follow the order of the element calls, so reordering these lines changes
 * the index of every field after the moved one.
 */
package com.rennorel.engine.analytics.pose.internal

import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.builtins.IntArraySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

// Declares the serialized elements of NetworkFeatureEvent for its custom serializer.
internal object NetworkFeatureEventDescriptorElements : Function1<ClassSerialDescriptorBuilder, Unit> {
  override fun invoke(builder: ClassSerialDescriptorBuilder) {
    // Declared with an Int descriptor rather than an enum one, and every element passes false for
    // optional, so all seven are required.
    builder.element("type", Int.Companion.serializer().descriptor, emptyList(), false);
    // These serial names differ from the event's property names.
    builder.element("featureSetData", MapSerializer(String.Companion.serializer(), FloatArraySerializer()).descriptor, emptyList(), false);
    builder.element("featureSetShape", MapSerializer(String.Companion.serializer(), IntArraySerializer()).descriptor, emptyList(), false);
    builder.element("featureSetShapeFormat", MapSerializer(String.Companion.serializer(), String.Companion.serializer()).descriptor, emptyList(), false);
    builder.element("featureSetStrides", MapSerializer(String.Companion.serializer(), IntArraySerializer()).descriptor, emptyList(), false);
    builder.element("timestamp", Double.Companion.serializer().descriptor, emptyList(), false);
    builder.element("modelName", String.Companion.serializer().descriptor, emptyList(), false);
  }
}
