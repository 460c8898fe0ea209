/*
 * Declares a marker annotation with no members. Under Kotlin's default retention, RUNTIME, it
 * stays visible through reflection.
 */
package com.rennorel.engine.annotations

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Target

@MustBeDocumented
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.ANNOTATION_CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.TYPEALIAS
)
public annotation class InternalCoachAPI
