/*
 * Carries the metadata of a PresenceMode parameter as constructor properties, so that an object
 * can implement Parameter<PresenceMode> by delegation. Unlike the Int and Float holders, this
 * class is public and takes no KType argument, so its runtime type is fixed.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.presence.PresenceMode
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PosePresencePresetParameter(
    override val defaultValue: PresenceMode,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<PresenceMode>>,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<PresenceMode> {
    /**
     * A read-only val set to null, so no caller can assign an origin on this holder or on objects
     * that delegate to it.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<PresenceMode> = PresenceMode::class
    /**
     * Always the non-null PresenceMode type, because the constructor offers no override.
     */
    override val type: KType = typeOf<PresenceMode>()
}
