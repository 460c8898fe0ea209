/*
 * Names one alternative configuration of an activity and produces its parameter set, by default
 * starting from a fresh config of the owning spec.
 */
package com.rennorel.engine.activity

abstract class ActivityVariant<P: ActivityParameterSet>(val activitySpec: ActivitySpec<P>) {
    open val identifier = this::class.qualifiedName ?: "anonymousVariant"
    open val title = this::class.simpleName ?: "Anonymous Game"
    open val subtitle = "no subtitle given"
    open val documentation = "no documentation"
    abstract fun variantParameters(parameters: P = activitySpec.instantiateConfig()): P
}
