package com.rennorel.engine.activity

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * A spec describing an ActivityCommand.
 */
interface ActivityCommandSpec<C: ActivityCommand> {
    /**
     * The KClass of the command
     */
    val kotlinClass: KClass<C>

    /**
     * The Type of the command
     */
    val type: KType

    /**
     * The documentation for the command to display to developers
     */
    val documentation: String
}
