/*
 * Extension functions that change the settings of a parameter already registered in a
 * ParameterSet. The `override` function wraps the parameter in a WrappedParameter, calls
 * overrideParameter and returns the receiver, so calls can be chained. overrideParameter fetches
 * the parameter's current accessor from delegateMap and checks the visibility change. It then
 * drops the old map entry and passes that accessor with the new settings to reconfigureParameter.
 */
package com.rennorel.engine.runtime.parameter

fun <T : Any, P : Parameter<T>, C : ParameterSet>
        C.override(
    parameter: P,
    defaultValue: T? = null,
    category: String? = null,
    visibility: ParameterVisibility? = null,
    annotations: List<ParameterAnnotation>? = null,
    constraints: List<ParameterConstraint<T>>? = null,
    allowedValues: List<T>? = null
): C {
    overrideParameter(WrappedParameter(parameter), defaultValue, category, visibility, annotations, constraints, allowedValues)
    return this
}

fun <T : Any> ParameterSet.overrideParameter(
    parameter: WrappedParameter<T>,
    defaultValue: T? = null,
    category: String? = null,
    visibility: ParameterVisibility? = null,
    annotations: List<ParameterAnnotation>? = null,
    constraints: List<ParameterConstraint<T>>? = null,
    allowedValues: List<T>? = null
) {
    // The parameter must already be in delegateMap; otherwise this throws IllegalStateException
    // before anything is changed.
    val delegate = delegateMap[parameter] ?: throw IllegalStateException("Parameter ${parameter.identifier} is not present in component config")
    // Only the change from Internal to Public is rejected. A null visibility, or a Public
    // parameter made Internal, passes.
    if (parameter.visibility == ParameterVisibility.Internal) {
        require(visibility != ParameterVisibility.Public) {
            "Change parameter definition $parameter to make an internal parameter public!"
        }
    }

    delegateMap.remove(parameter)
    @Suppress("UNCHECKED_CAST")
    reconfigureParameter(parameter, delegate as ParameterAccessor<T>, defaultValue, category, visibility, annotations, constraints, allowedValues)
}
