/*
 * Declares a documented marker annotation with no parameters, keeping Kotlin's default runtime
 * retention, for classes, functions, annotation classes, properties and type aliases.
 */
package com.rennorel.engine.annotations

/**
 * Marks an API that may still change; it targets the same elements as [InternalCoachAPI].
 */
@MustBeDocumented
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.ANNOTATION_CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.TYPEALIAS
)
public annotation class ExperimentalCoachAPI
