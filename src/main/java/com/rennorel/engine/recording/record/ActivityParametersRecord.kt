/*
 * Stores a parameter set as a serializable, timestamped record and later writes it back into a
 * live ParameterSet. The secondary constructor converts a live set, while applyTo drops the
 * ignored names before ingestion.
 */
package com.rennorel.engine.recording.record

import com.rennorel.engine.runtime.parameter.ParameterSet
import com.rennorel.engine.runtime.parameter.SerializableParameterSet
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

@Serializable
data class ActivityParametersRecord(
    val parameterSet: SerializableParameterSet,
    val identifier: String = parameterSet.id,
    override val timestamp: Double = monotonicTimeFraction()
) : Record() {

    /**
     * The same identifier is passed to asSerializable and also stored as the record's identifier.
     */
    constructor(
        parameters: ParameterSet,
        identifier: String,
        timestamp: Double = monotonicTimeFraction()
    ) : this(parameters.asSerializable(identifier), identifier, timestamp)

    /**
     * Hydrates `parameterSet` with the recorded parameters, excluding parameters whose
     * name is in [ignoreList].
     */
    fun applyTo(parameterSet: ParameterSet, ignoreList: List<String> = emptyList()) {
        // An empty ignoreList keeps every recorded parameter, and names are matched exactly.
        val filteredParams = this.parameterSet.parameters.filterKeys { it !in ignoreList }
        parameterSet.ingestSerializedParameters(filteredParams)
    }
}
