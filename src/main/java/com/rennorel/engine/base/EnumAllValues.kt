/*
 * Contract for supplying the constants of an enum type as a list.
 */
package com.rennorel.engine.base

interface EnumAllValues<T : Enum<T>> {
    fun allValues(): List<T>
}
