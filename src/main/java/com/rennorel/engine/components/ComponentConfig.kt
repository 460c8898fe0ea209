package com.rennorel.engine.components

import com.rennorel.engine.runtime.parameter.ParameterSet

/**
 * The parameters of a [Component].
 */
abstract class ComponentConfig : ParameterSet()
