/*
 * Holds the metadata of an integer parameter as a plain `Parameter<Int>`, with every field taken
 * from the constructor. Most fields have defaults, so the delegating object above only supplies
 * the default value and the texts.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class KFCorrectionOffsetParameterImpl(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>> = emptyList(),
    type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null,
) : Parameter<Int> {

    /**
     * Starts as null, and only this class can set it; no code here assigns it.
     */
    override var origin: String? = null
        private set

    override val kotlinClass: KClass<Int> = Int::class
    /**
     * The constructor argument `type` is used when it is non-null; otherwise the property falls
     * back to `typeOf<Int>()`, which matches `kotlinClass`.
     */
    override val type: KType = type ?: typeOf<Int>()
}
