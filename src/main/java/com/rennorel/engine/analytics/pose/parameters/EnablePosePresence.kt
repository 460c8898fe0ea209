/*
 * Declares a singleton Boolean parameter whose Parameter members are all forwarded, through Kotlin
 * class delegation, to one anonymous object created when the singleton initializes. The singleton
 * adds no behavior of its own, so every value below is a fixed constant.
 */
package com.rennorel.engine.analytics.pose.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Used to detect if a person is in the view, and whether the person is large enough.
 */
internal object EnablePosePresence : Parameter<Boolean> by object : Parameter<Boolean> {
    override val origin: String? = null
    /**
     * False, so the feature stays off unless a value is supplied elsewhere.
     */
    override val defaultValue: Boolean = false
    override val title: String = "Enable Pose Presence"
    override val description: String =
        "Used to detect if a person is in the view, and whether the person is large enough."
    override val documentation: String =
        "Used to detect if a person is in the view, and whether the person is large enough."
    /**
     * No constraint is declared, so nothing in this object limits the accepted values.
     */
    override val constraints: List<ParameterConstraint<Boolean>> = emptyList()
    override val kotlinClass: KClass<Boolean> = Boolean::class
    /**
     * typeOf keeps the full Kotlin type, alongside the KClass above.
     */
    override val type: KType = typeOf<Boolean>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    /**
     * Of the three pose parameters here, only this one is flagged as an experimental feature.
     */
    override val annotations: List<ParameterAnnotation> = listOf(ParameterAnnotation.ExperimentalFeature)
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
}
