package com.rennorel.engine.runtime.parameter

import com.rennorel.engine.annotations.InternalCoachAPI
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * The base interface for all parameters.
 *
 * @property T the type of data this [Parameter] holds.
 * @property title the name of this [Parameter] (what it should be presented as).
 * @property defaultValue the default value held by this [Parameter].
 * @property type the data type reference for this [Parameter].
 * @property documentation documentation information regarding this [Parameter].
 * @property annotations any applied [ParameterAnnotation] values.
 */
interface Parameter<T> : InternalParameterExtension<T> {

    val title: String

    val defaultValue: T

    val type: KType

    val documentation: String

    val description: String

    val kotlinClass: KClass<*>

    /**
     * Both serialize and deserialize below delegate to this serializer and pass this parameter
     * along.
     */
    val serializer: ParameterSerializer

    val annotations: List<ParameterAnnotation>

    val constraints: List<ParameterConstraint<T>>

    /** Internal ID use for a [Parameter]. */
    @InternalCoachAPI
    val _id: String?

    /**
     * Will serialize a [Parameter] into a string.
     * You can specify a custom [ParameterSerializer] for this.
     */
    fun serialize(value: T): String = serializer.serialize(this, value)

    /**
     * Will deserialize a string into a [Parameter].
     * You can specify a custom [ParameterSerializer] for this.
     */
    fun deserialize(value: String): T = serializer.deserialize(this, value)

    /**
     * True when any annotation is a Deprecated instance, whatever its message; an empty annotation
     * list gives false.
     */
    val isDeprecated: Boolean
        get() = annotations.any { it is ParameterAnnotation.Deprecated }

    val isExperimental: Boolean
        get() = annotations.any { it is ParameterAnnotation.ExperimentalFeature }

    val isMandatory: Boolean
        get() = annotations.any { it is Mandatory }

    /**
     * Inverted check, so a parameter counts as serializable by default and only a NotSerializable
     * annotation turns this off.
     */
    val isSerializable: Boolean
        get() = annotations.any { it is NotSerializable }.not()

}
