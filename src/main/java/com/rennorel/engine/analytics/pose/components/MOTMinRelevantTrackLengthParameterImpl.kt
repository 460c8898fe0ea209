/*
 * Keeps an Int parameter's metadata in plain properties that implement Parameter<Int>. The primary
 * constructor accepts an explicit KType. The secondary constructor passes typeOf<Int>() to it and
 * defaults annotations to an empty list, serializer to GenericParameterSerializer and _id to null.
 * The delegating object relies on all three defaults.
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

class MOTMinRelevantTrackLengthParameterImpl(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    override val type: KType,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
): Parameter<Int> {
    /**
     * Pinned to Int::class so the runtime class, the KType and the ParameterConstraint<Int> list
     * all describe the same type.
     */
    override val kotlinClass = Int::class
    /**
     * Begins as null and is never assigned in this class. Any value set later is held by the one
     * delegate instance the object shares.
     */
    override var origin: String? = null

    constructor(
        defaultValue: Int,
        title: String,
        description: String,
        documentation: String,
        constraints: List<ParameterConstraint<Int>>,
        category: String,
        visibility: ParameterVisibility,
        annotations: List<ParameterAnnotation> = emptyList(),
        serializer: ParameterSerializer = GenericParameterSerializer,
        _id: String? = null
    ) : this(defaultValue, title, description, documentation, constraints, typeOf<Int>(), category, visibility, annotations, serializer, _id)

}
