package com.rennorel.engine.runtime.parameter.annotations

import com.rennorel.engine.runtime.parameter.ParameterAnnotation

/**
 * Parameter definition for a model selection parameter
 * @param modelTypes the types of models to be selected
 */
data class ModelSelectionParameter(
    val modelTypes: List<String>,
) : ParameterAnnotation() {
    /**
     * A single type becomes a one-element list; one argument picks this over vararg.
     */
    constructor(modelType: String) : this(listOf(modelType))

    constructor(vararg modelTypes: String) : this(modelTypes.toList())

    override val name = "Model Selection"
}
