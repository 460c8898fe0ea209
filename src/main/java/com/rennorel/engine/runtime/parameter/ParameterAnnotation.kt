/*
 * Tags attached to parameters, each with a display name and an optional message; toString shows
 * only the name when the message is blank, else the name and message joined by a colon.
 */
package com.rennorel.engine.runtime.parameter

abstract class ParameterAnnotation(val message: String = "") {

    abstract val name: String

    class Deprecated(message: String) : ParameterAnnotation(message) {
        override val name: String = "Deprecated"
    }

    /**
     * Because its message is fixed, toString here gives "Advanced Feature: Change at your own
     * risk."
     */
    object AdvancedFeature : ParameterAnnotation("Change at your own risk.") {
        override val name: String = "Advanced Feature"
    }

    object ExperimentalFeature : ParameterAnnotation() {
        override val name: String = "Experimental Feature"
    }

    override fun toString(): String {
        return if (message.isBlank())
            name
        else
            "${name}: $message"
    }

}
