/*
 * Wraps a pipeline and forwards every Pipeline member to it by delegation.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.pipeline.Pipeline

data class RegisteredPipeline(val pipeline: Pipeline) : Pipeline by pipeline
