/*
 * Builds mutable maps of features keyed by their description name, and merges one such map into a
 * copy of another, refusing to replace a feature with one of a different runtime.
 */
package com.rennorel.engine.ml

public fun featureSetOf(
    vararg featurePairs: Pair<Feature, FeatureDescription>
): MutableMap<String, Feature> {
    // Keys come from the paired description's name, not the feature's own description; a repeated
    // name keeps the last pair.
    val elements = featurePairs.map { it.second.name to it.first }.toTypedArray()
    return mutableMapOf(*elements)
}

public fun featureSetOf(vararg features: Feature): MutableMap<String, Feature> {
    val elems = features.map { it.description.name to it }.toTypedArray()
    return mutableMapOf(*elems)
}

internal fun Map<String, Feature>.updateAndCombine(
    new: Map<String, Feature>,
    mapOutputToInput: Map<String, String> = emptyMap(),
): MutableMap<String, Feature> {
    return mutableMapOf<String, Feature>().also { result ->
        result.putAll(this)
        new.onEach { (key, value) ->
            val actualKey = mapOutputToInput.getOrElse(key) { key }
            val oldValue = result[actualKey]
            // Only a key that already exists is checked, so new keys are added freely.
            if (oldValue != null && oldValue.runtime != value.runtime) {
                error("Can not use ${value.runtime} in FeatureSet for ${oldValue.runtime}")
            }
            result[actualKey] = value
        }
    }
}
