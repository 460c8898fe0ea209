/*
 * Declares a marker annotation that flags code for clean-up. It has a required target and an
 * optional description. With SOURCE retention the compiler drops it, so only source-level tools
 * can see it.
 */
package com.rennorel.engine.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.EXPRESSION,
    AnnotationTarget.ANNOTATION_CLASS,
    AnnotationTarget.FILE,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPEALIAS,
)
/**
 * The description defaults to empty; the target has no default and must always be given.
 */
public annotation class CleanUp(
    val description: String = "",
    val target: String,
)
