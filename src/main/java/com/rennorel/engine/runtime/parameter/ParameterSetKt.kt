/*
 * Builds parameter delegates for a ParameterSet and records them in its delegateMap. parameter
 * wraps the given parameter, and createDelegate picks SingleThreadParameterProperty for a
 * SingleThreadParameterSet, else ParameterProperty. reconfigureParameter then registers that
 * delegate and changes each setting only where a non-null argument is given. adaptUnscoped runs a
 * block with any scope removed, then restores it.
 */
package com.rennorel.engine.runtime.parameter

import kotlin.properties.ReadWriteProperty

inline fun <P : ParameterSet> P.adaptUnscoped(adapter: P.() -> Unit) {
    if (isScoped()) {
        // The scope is saved before unscope clears it, so the same scope can be restored after
        // adapter runs.
        val scope = scope!!
        unscope()
        adapter()
        doScope(scope)
    } else {
        adapter()
    }
}

fun <T : Any, S : ParameterSet> S.createDelegate(wrappedParameter: WrappedParameter<T>): ParameterAccessor<T> {
    return if (this is SingleThreadParameterSet)
        SingleThreadParameterProperty(this, wrappedParameter)
    else
        ParameterProperty(this, wrappedParameter)
}

fun <T : Any, P : Parameter<T>, S : ParameterSet> S.parameter(
    parameter: P,
    defaultValue: T? = null,
    category: String? = null,
    visibility: ParameterVisibility? = null,
    annotations: List<ParameterAnnotation>? = null,

    constraints: List<ParameterConstraint<T>>? = null,
    allowedValues: List<T>? = null,
): ReadWriteProperty<S, T> {
    val wrappedParameter = WrappedParameter(parameter)
    val delegate = createDelegate(wrappedParameter)

    reconfigureParameter(
        wrappedParameter,
        delegate = delegate,
        defaultValue,
        category,
        visibility,
        annotations,
        constraints,
        allowedValues,
    )

    return delegate
}

fun <T : Any> ParameterSet.reconfigureParameter(
    parameter: WrappedParameter<T>,
    delegate: ParameterAccessor<T>,
    defaultValue: T?,
    category: String?,
    visibility: ParameterVisibility?,
    annotations: List<ParameterAnnotation>?,
    constraints: List<ParameterConstraint<T>>?,
    allowedValues: List<T>?,
) {
    // A parameter already present in delegateMap fails here with IllegalArgumentException, so each
    // key gets exactly one delegate.
    require(!delegateMap.containsKey(parameter)) {
        "${parameter.identifier} already exists, please eliminate duplicates"
    }

    delegateMap[parameter] = delegate

    category?.let {
        parameter._category = it
    }
    annotations?.let {
        parameter._annotations = it
    }
    constraints?.let {
        parameter._constraints = it
    }
    allowedValues?.let {
        // This runs after constraints are applied, so it replaces any AllowedValueConstraint from
        // either source; for example, [A, Allowed(x)] with allowedValues [1, 2] becomes [A,
        // Allowed([1, 2])], and an empty list just removes it.
        parameter._constraints = parameter._constraints.filter { c ->
            c !is AllowedValueConstraint<*>
        }.toMutableList().also { list ->
            if (allowedValues.isNotEmpty()) list += AllowedValueConstraint(it)
        }
    }

    visibility?.let {
        parameter._visibility = visibility
    }

    // The default is checked against the constraints set above, so it must satisfy them or check
    // throws IllegalStateException.
    defaultValue?.let { value ->
        val isValid = internalValidateValue(
            parameter,
            value
        ).valid
        check(isValid) {
            "Parameter value $value for parameter ${parameter.identifier} invalid."
        }

        parameter._defaultValue = value
        // Also seeds the delegate's own value, which get falls back to when the set holds none.
        delegate.setDirectly(value)
    }
}
