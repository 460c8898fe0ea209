/*
 * Chooses model data per runtime type; both methods match on runtimeType in list order.
 */
package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

/**
 * The resources of a model, one or more per runtime type; the first one listed for a type is used.
 */
@Serializable
class ModelResources(val modelResources: List<ModelResource>) {

    /**
     * Uses the same match as resolve, so a true result means resolve for that type returns instead
     * of throwing.
     */
    fun hasResourceFor(type: MLRuntime.Type): Boolean = modelResources.any { it.runtimeType == type }

    /**
     * The data location of the first resource for [type]; throws if the model has none for it.
     */
    fun resolve(type: MLRuntime.Type): ModelDataLocation =
        modelResources.firstOrNull { it.runtimeType == type }?.location
            ?: throw IllegalArgumentException("No model resource for runtime $type")
}
