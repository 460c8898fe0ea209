/*
 * Supplies the Boolean Parameter implementation that a top-level parameter object can delegate to,
 * with defaults for every constructor field except defaultValue, title and description, so callers
 * pass only those three.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class HandPalmUseResultBBParameter constructor(
    override val constraints: List<ParameterConstraint<Boolean>> = emptyList(),
    override val defaultValue: Boolean,
    override val title: String,
    override val description: String,
    override val documentation: String = description,
    type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = listOf(ParameterAnnotation.ExperimentalFeature),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<Boolean> {
    override val origin: String? = null
    override val kotlinClass = Boolean::class
    /**
     * A null type argument falls back to typeOf<Boolean>(), so the reported type matches
     * kotlinClass unless a caller passes a different KType.
     */
    override val type: KType = type ?: typeOf<Boolean>()
}
