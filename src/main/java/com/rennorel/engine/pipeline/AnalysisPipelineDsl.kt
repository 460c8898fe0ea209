package com.rennorel.engine.pipeline

/**
 * Marks the stages of the pipeline DSL.
 */
@DslMarker
annotation class AnalysisPipelineDsl
