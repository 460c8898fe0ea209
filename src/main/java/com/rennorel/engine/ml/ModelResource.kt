package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

/**
 * Where the data of a model lives for one runtime type.
 */
@Serializable
data class ModelResource(
    val runtimeType: MLRuntime.Type,
    val location: ModelDataLocation,
)
