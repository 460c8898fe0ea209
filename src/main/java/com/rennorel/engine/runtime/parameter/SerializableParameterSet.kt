/*
 * A serializable snapshot of a parameter set, holding an id plus parameter values and errors keyed
 * by string.
 */
package com.rennorel.engine.runtime.parameter

import kotlinx.serialization.Serializable

@Serializable
data class SerializableParameterSet(
    val id: String,
    val parameters: Map<String, String?>,
    val errors: Map<String, String?>
) {
    fun applyTo(parameterSet: ParameterSet) {
        parameterSet.ingestSerializedParameters(this)
    }
}
