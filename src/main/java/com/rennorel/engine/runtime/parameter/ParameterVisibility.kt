package com.rennorel.engine.runtime.parameter

/**
 * A [ParameterVisibility] signifies who can see and edit a parameter.
 */
enum class ParameterVisibility {

    /**
     * Ordinals follow declaration order, so reordering changes any comparison or storage based on
     * ordinals.
     */
    Public,

    Internal;

}
