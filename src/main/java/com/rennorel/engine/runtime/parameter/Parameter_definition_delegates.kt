/*
 * Builds parameter declarations as anonymous implementations of Parameter, capturing each argument
 * in a property of the returned object. Every builder is an inline function with a reified type,
 * so the Kotlin class and the full KType of T are resolved at the call site. The two parameter
 * overloads differ in the default value: one stores it, the other throws when it is read and marks
 * the parameter Mandatory. The enum helpers and the Collection-based enumeratedParameter all route
 * into the vararg enumeratedParameter, which appends an AllowedValueConstraint holding the
 * permitted values.
 */
package com.rennorel.engine.runtime.parameter

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Entrypoint to declare a parameter with a default value. If no [type] is given, the reified type of [T] is used.
 */
public inline fun <reified T : Any> parameter(
  defaultValue: T,
  title: String,
  description: String,
  documentation: String = description,
  category: String = "Generic",
  visibility: ParameterVisibility = ParameterVisibility.Public,
  annotations: List<ParameterAnnotation> = emptyList(),
  constraints: List<ParameterConstraint<T>> = emptyList(),
  serializer: ParameterSerializer = GenericParameterSerializer,
  id: String? = null,
  type: KType? = null,
): Parameter<T> {
  // Each call returns a fresh object whose properties are fixed when it is built, apart from
  // origin.
  return object : Parameter<T> {
    /**
     * Starts as null, and the private setter means only this object could change it; nothing here
     * assigns it.
     */
    override var origin: String? = null
      private set
    override val defaultValue: T = defaultValue
    override val title: String = title
    override val description: String = description
    override val documentation: String = documentation
    override val constraints: List<ParameterConstraint<T>> = constraints
    override val kotlinClass: KClass<T> = T::class
    /**
     * An explicit type wins over the reified one. For T = List<String>, typeOf keeps the argument
     * (List<String>) while kotlinClass above is only List::class.
     */
    override val type: KType = type ?: typeOf<T>()
    override val category: String = category
    override val visibility: ParameterVisibility = visibility
    override val annotations: List<ParameterAnnotation> = annotations
    override val serializer: ParameterSerializer = serializer
    override val _id: String? = id
  }
}

/**
 * Entrypoint to declare a parameter with no default value. If you do so, the parameter will be annotated with
 * a [Mandatory] [ParameterAnnotation] by default (aka it can be important to specify descriptions, as the user is forced
 * to set values).
 */
public inline fun <reified T : Any> parameter(
  title: String,
  description: String,
  documentation: String = description,
  category: String = "Generic",
  visibility: ParameterVisibility = ParameterVisibility.Public,
  annotations: List<ParameterAnnotation> = emptyList(),
  constraints: List<ParameterConstraint<T>> = emptyList(),
  serializer: ParameterSerializer = GenericParameterSerializer,
  id: String? = null,
  type: KType? = null,
): Parameter<T> {
  // A Mandatory that the caller already supplied is kept as is, so the list never gets a second
  // one; otherwise it is appended after the caller's annotations.
  val mandatoryAnnotations = if (annotations.any { it is Mandatory }) {
    annotations
  } else {
    annotations + Mandatory
  }
  // Same shape as the object in the other parameter overload, except for the annotations and a
  // default value that cannot be read.
  return object : Parameter<T> {
    override var origin: String? = null
      private set
    override val title: String = title
    override val description: String = description
    override val documentation: String = documentation
    override val constraints: List<ParameterConstraint<T>> = constraints
    override val kotlinClass: KClass<T> = T::class
    override val type: KType = type ?: typeOf<T>()
    override val category: String = category
    override val visibility: ParameterVisibility = visibility
    override val annotations: List<ParameterAnnotation> = mandatoryAnnotations
    override val serializer: ParameterSerializer = serializer
    override val _id: String? = id

    /**
     * Any read throws IllegalStateException, so callers must not touch defaultValue on a Mandatory
     * parameter. With id null and title "Speed", the message ends "for parameter Speed."
     */
    override val defaultValue: T
      get() = error(
        "No default value given. Please provide a value for parameter ${id ?: title}."
      )
  }
}

/**
 * Declares a parameter whose allowed values are the constants of the enum [T]; the first constant is the default.
 */
public inline fun <reified T : Enum<T>> enumParameter(
  title: String,
  description: String,
  documentation: String = description,
  category: String = "Generic",
  visibility: ParameterVisibility = ParameterVisibility.Public,
  annotations: List<ParameterAnnotation> = emptyList(),
  constraints: List<ParameterConstraint<T>> = emptyList(),
  serializer: ParameterSerializer = GenericParameterSerializer,
  id: String? = null,
): Parameter<T> {
  // The first constant in declaration order becomes the default, and every constant is allowed:
  // for enum Mode { Fast, Slow } the default is Fast and the allowed values are [Fast, Slow]. An
  // enum with no constants makes the [0] lookup throw ArrayIndexOutOfBoundsException.
  return enumeratedParameter(
    enumValues<T>()[0],
    *enumValues<T>(),
    title = title,
    description = description,
    documentation = documentation,
    category = category,
    visibility = visibility,
    annotations = annotations,
    constraints = constraints,
    serializer = serializer,
    id = id,
  )
}

/**
 * Declares a parameter whose allowed values are the constants of the enum [T].
 */
public inline fun <reified T : Enum<T>> enumParameter(
  defaultValue: T,
  title: String,
  description: String,
  documentation: String = description,
  category: String = "Generic",
  visibility: ParameterVisibility = ParameterVisibility.Public,
  annotations: List<ParameterAnnotation> = emptyList(),
  constraints: List<ParameterConstraint<T>> = emptyList(),
  serializer: ParameterSerializer = GenericParameterSerializer,
  id: String? = null,
): Parameter<T> {
  // All constants of T are allowed regardless of the chosen default. No type is passed on, so the
  // parameter's KType is typeOf<T>().
  return enumeratedParameter(
    defaultValue,
    *enumValues<T>(),
    title = title,
    description = description,
    documentation = documentation,
    category = category,
    visibility = visibility,
    annotations = annotations,
    constraints = constraints,
    serializer = serializer,
    id = id,
  )
}

/**
 * Convenience option to specify a parameter that has an enumeration of the allowed values. This will add a
 * [AllowedValueConstraint] Constraint.
 */
public inline fun <reified T : Any> enumeratedParameter(
  defaultValue: T,
  vararg allowedValues: T,
  title: String,
  description: String,
  documentation: String = description,
  category: String = "Generic",
  visibility: ParameterVisibility = ParameterVisibility.Public,
  annotations: List<ParameterAnnotation> = emptyList(),
  constraints: List<ParameterConstraint<T>> = emptyList(),
  serializer: ParameterSerializer = GenericParameterSerializer,
  id: String? = null,
): Parameter<T> {
  // Copying into a new list leaves the caller's list unchanged. The allowed-values constraint goes
  // last: constraints [c1] with allowed values 1, 2, 3 become [c1, AllowedValueConstraint([1, 2,
  // 3])].
  val allConstraints = constraints.toMutableList()
  allConstraints.add(AllowedValueConstraint(allowedValues.toList()))
  return object : Parameter<T> {
    override var origin: Nothing? = null
      private set
    override val defaultValue: T = defaultValue
    override val title: String = title
    override val description: String = description
    override val documentation: String = documentation
    override val constraints: List<ParameterConstraint<T>> = allConstraints
    override val kotlinClass: KClass<T> = T::class
    // This overload takes no type argument, so the KType always comes from the reified T.
    override val type: KType = typeOf<T>()
    override val category: String = category
    override val visibility: ParameterVisibility = visibility
    override val annotations: List<ParameterAnnotation> = annotations
    override val serializer: ParameterSerializer = serializer
    override val _id: String? = id
  }
}

/**
 * Convenience option to specify a parameter that has an enumeration of the allowed values. This will add a
 * [AllowedValueConstraint] Constraint.
 */
public inline fun <reified T : Any> enumeratedParameter(
  defaultValue: T,
  allowedValues: Collection<T>,
  title: String,
  description: String,
  documentation: String = description,
  category: String = "Generic",
  visibility: ParameterVisibility = ParameterVisibility.Public,
  annotations: List<ParameterAnnotation> = emptyList(),
  constraints: List<ParameterConstraint<T>> = emptyList(),
  serializer: ParameterSerializer = GenericParameterSerializer,
  id: String? = null,
): Parameter<T> {
  // The collection is spread into the vararg overload in its iteration order, so the resulting
  // AllowedValueConstraint lists the values in that order.
  return enumeratedParameter(
    defaultValue,
    *allowedValues.toTypedArray(),
    title = title,
    description = description,
    documentation = documentation,
    category = category,
    visibility = visibility,
    annotations = annotations,
    constraints = constraints,
    serializer = serializer,
    id = id,
  )
}
