/*
 * Builds command specifications whose class and full type come from the reified type argument, so
 * generic arguments are kept.
 */
package com.rennorel.engine.activity

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

inline fun <reified T: ActivityCommand> activityCommand(documentation: String): ActivityCommandSpec<T> {
    return object: ActivityCommandSpec<T> {
        override val documentation: String = documentation
        override val kotlinClass: KClass<T> = T::class
        override val type: KType = typeOf<T>()
    }
}
