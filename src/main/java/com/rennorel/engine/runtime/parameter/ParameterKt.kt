package com.rennorel.engine.runtime.parameter

import kotlin.reflect.KClass

/** An internal ID to refer to this parameter */
val Parameter<*>.identifier: String get() =
    _id ?: this::class.qualifiedName ?: "anonymous"

/**
 * For example, scope "audio" and identifier "gain" give "audio.gain".
 */
fun Parameter<*>.getIdentifier(scope: String): String {
    return "$scope.$identifier"
}

inline fun <reified A: ParameterAnnotation> Parameter<*>.getAnnotation(): A? {
    return this.annotations.filterIsInstance<A>().firstOrNull()
}

/**
 * Checks only the outer class and, for collections, one level of elements; deeper type arguments
 * are not inspected.
 */
fun Parameter<*>.isTypeCorrect(value: Any): Boolean {
    if (!this.kotlinClass.isInstance(value))
        return false

    if (value is Collection<*>) {
        // Expects a first type argument that is not a star projection; otherwise the index or the
        // non-null assertion throws.
        val elementType = this.type.arguments[0].type!! // For a parameter of type List<Boolean>, this would be Boolean
        val elementClass = elementType.classifier as KClass<*>

        // Check if every element of the list is same type as given
        // in the type argument (i.e. List<Boolean> -> every element must be a boolean)
        return value.all { elementClass.isInstance(it) }
    }

    return true
}

inline fun <reified A : ParameterAnnotation> Parameter<*>.hasAnnotation(): Boolean =
    this.annotations.any { it is A }
