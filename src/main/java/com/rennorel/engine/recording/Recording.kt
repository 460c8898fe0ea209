package com.rennorel.engine.recording

import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.recording.record.ActivityParametersRecord
import com.rennorel.engine.runtime.parameter.ParameterSet

/**
 * Returns a new [ActivityParameterSet] instance for that [ActivitySpec], updated with the
 * parameters of the first [ActivityParametersRecord] of this [Recording].
 */
@Suppress("UNCHECKED_CAST")
fun <P : ActivityParameterSet> Recording.getActivityParameterSet(spec: ActivitySpec<P>) =
    updateActivityParameterSet(spec.instantiateConfig() as ParameterSet) as P

/**
 * Only the first ActivityParametersRecord is applied; first() throws NoSuchElementException when
 * there is none. The given set is changed in place and returned.
 */
fun <P : ParameterSet> Recording.updateActivityParameterSet(parameterSet: P): P {
    records
        .filterIsInstance<ActivityParametersRecord>()
        .first()
        .applyTo(parameterSet)

    return parameterSet
}
