package com.rennorel.engine.activity

import com.rennorel.engine.annotations.InternalCoachAPI
import kotlin.reflect.KClass
import kotlin.reflect.KType

public interface MetricSpec<T : Any> {
    public val documentation: String
    /**
     * kotlinClass is erased; type also carries the type arguments of T.
     */
    public val kotlinClass: KClass<T>
    public val title: String
    public val type: KType

    /**
     * The id that is used to identify this metric exactly.
     */
    @InternalCoachAPI
    public val _id: String?
}
