/*
 * Wraps another parameter so that it can carry a scoped identifier and its own visibility,
 * annotations, constraints, origin and category. Title, description, type and serializer are read
 * once from the wrapped parameter. The changeable fields start from its values and are then
 * assigned only on this wrapper, so the wrapped object never sees those changes. Identity is the
 * current identifier: scope and unscope rewrite it, and equals and hashCode follow it.
 */
package com.rennorel.engine.runtime.parameter

import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import kotlin.reflect.KClass
import kotlin.reflect.KType

class WrappedParameter<T : Any> internal constructor(
    private val parameter: Parameter<T>,
    val scope: String? = null,
): Parameter<T>,InternalParameterExtension<T> {

    override val title = parameter.title
    override val description = parameter.description
    override val documentation = parameter.documentation
    override val kotlinClass: KClass<*> = parameter.kotlinClass
    override val type: KType = parameter.type
    override val serializer: ParameterSerializer = parameter.serializer

    /**
     * With scope "car" and identifier "speed" the id is "car.speed"; with no scope it is just
     * "speed".
     */
    override var _id = if(scope==null) parameter.identifier else "$scope.${parameter.identifier}"
        private set

    internal var _visibility: ParameterVisibility by threadSafe(parameter.visibility)
    internal var _annotations: List<ParameterAnnotation> by threadSafe<List<ParameterAnnotation>>(parameter.annotations)
    internal var _constraints: List<ParameterConstraint<T>> by threadSafe<List<ParameterConstraint<T>>>(parameter.constraints)
    internal var _origin: String? by threadSafe(parameter.origin)
    internal var _category: String by threadSafe(parameter.category)
    internal var _defaultValue: T by lazyThreadSafe { parameter.defaultValue }

    private val originalId = parameter.identifier

    override val visibility
        get() = _visibility

    override val annotations
        get() = _annotations

    override val constraints
        get() = _constraints

    override val origin: String?
        get() = _origin

    override val category: String
        get() = _category

    override val defaultValue: T
        get() = _defaultValue

    /**
     * The hash follows the mutable _id, so a wrapper must not be rescoped while it sits in a hash
     * set or serves as a map key.
     */
    override fun hashCode(): Int {
        return _id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if(other !is WrappedParameter<*>) return false
        return _id == other._id
    }

    fun category(category: String){
        _category = category
    }

    fun origin(origin: String?){
        _origin = origin
    }

    /**
     * The new scope always prefixes the original identifier, so scoping "car.speed" with "truck"
     * gives "truck.speed" rather than a nested id.
     */
    fun scope(scope: String){
        _id = "$scope.${parameter.identifier}"
    }

    fun unscope(){
        _id= originalId
    }

    /**
     * Matches only the exact runtime class, so a subclass of T is not found. The result is typed
     * as ParameterAnnotation and needs a cast to T.
     */
    inline fun <reified T : ParameterAnnotation> getAnnotation(): ParameterAnnotation? {
        return annotations
            .firstOrNull { it::class.java== T::class.java }
    }

    inline fun <reified T : ParameterAnnotation> hasAnnotation(): Boolean {
        return annotations
            .any { it::class.java== T::class.java }
    }

}
