/*
 * Declares a String parameter for component log names that defaults to "component", forwarding
 * every Parameter member to one LogFileNameParameter.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.Parameter

object LogFileName : Parameter<String> by LogFileNameParameter(
    _base = "component",
    _category = "Generic",
    _title = "LogFileName",
    _description = "Component logs is generated with this name"
)
