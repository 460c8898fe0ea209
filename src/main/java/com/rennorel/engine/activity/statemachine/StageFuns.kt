package com.rennorel.engine.activity.statemachine

/** A stage's `activateComponents` block. */
typealias ComponentFun = ComponentActivationBuilder.() -> Unit

/** A stage's `activatePipelines` block. */
typealias PipelineFun = PipelineActivationBuilder.() -> Unit

/** A stage's `init` block. */
typealias StageUpdateProducer<SM_CONTEXT, STAGE_CONTEXT> = StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit
