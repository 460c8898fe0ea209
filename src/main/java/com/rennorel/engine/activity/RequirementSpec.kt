/*
 * Describes a requirement by id, with an optional default fulfillment.
 */
package com.rennorel.engine.activity

import kotlin.reflect.KClass
import kotlin.reflect.KType

public interface RequirementSpec<T> {
    public val defaultFulfillment: T?
    public val documentation: String
    public val id: String
    /**
     * T & Any makes this a non-null class even when T is nullable.
     */
    public val kotlinClass: KClass<out T & Any>
    public val type: KType
}
