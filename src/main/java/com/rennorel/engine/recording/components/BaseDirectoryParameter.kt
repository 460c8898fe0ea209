/*
 * Implements the Parameter contract for a String value as a plain holder: the metadata properties
 * come straight from the constructor, and only kotlinClass, type and origin are fixed or derived
 * here.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Constraints and annotations default to empty lists and _id to null, so a caller such as
 * BaseDirectory passes only its text fields, category, visibility and serializer.
 */
class BaseDirectoryParameter(
	override val defaultValue: String,
	override val title: String,
	override val description: String,
	override val documentation: String,
	override val constraints: List<ParameterConstraint<String>> = emptyList(),
	type: KType? = null,
	override val category: String,
	override val visibility: ParameterVisibility,
	override val annotations: List<ParameterAnnotation> = emptyList(),
	override val serializer: ParameterSerializer,
	override val _id: String? = null

) : Parameter<String> {
	override val kotlinClass: KClass<String> = String::class
	// Falls back to the reflected String type when none is given
	override val type: KType = type ?: typeOf<String>()
	/**
	 * Origin is always null for these parameters.
	 */
	override val origin: String? = null
}
