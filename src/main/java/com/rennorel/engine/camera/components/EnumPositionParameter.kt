/*
 * Implements Parameter for the Position enum: descriptive fields pass straight through,
 * constraints get an enum allowed-values check appended, and kotlinClass and type both report
 * Position.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.camera.Position
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.typeOf

internal class EnumPositionParameter(
    override val defaultValue: Position,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    constraints: List<ParameterConstraint<Position>>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<Position> {

    // Only the positions of the enum are allowed values
    override val constraints: List<ParameterConstraint<Position>> = constraints.toMutableList().apply {
        // toMutableList copies the caller's list, which is left unchanged; with CameraPosition's
        // empty list the result holds exactly this one constraint.
        add(AllowedValueConstraint(Position.values().toList()) as ParameterConstraint<Position>)
    }

    /**
     * No origin is set for this parameter.
     */
    override val origin = null
    override val kotlinClass = Position::class
    /**
     * typeOf gives the non-nullable Position type, consistent with kotlinClass.
     */
    override val type = typeOf<Position>()
}
