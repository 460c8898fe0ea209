/*
 * Collects pipelines from a DSL block in call order. Invoking the builder runs the block and
 * returns the same list that build() returns.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.pipeline.Pipeline

@StateMachineDslMarker
class PipelineActivationBuilder {
    private val pipelines: MutableList<Pipeline> = mutableListOf()

    operator fun RegisteredPipeline.unaryMinus() = activate(this)

    fun activate(registeredPipeline: RegisteredPipeline) {
        pipelines += registeredPipeline
    }

    /**
     * Accepts any Pipeline, not only a RegisteredPipeline; both methods append in the same way.
     */
    fun registerAndActivate(pipeline: Pipeline) {
        pipelines += pipeline
    }

    fun build(): List<Pipeline> = pipelines

    operator fun invoke(init: PipelineActivationBuilder.() -> Unit) : List<Pipeline> {
        init()

        return pipelines
    }
}
