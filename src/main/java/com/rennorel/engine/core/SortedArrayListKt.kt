/*
 * Builders for sorted lists: one uses the element type's natural order, the other an explicit
 * comparator.
 */
@file:JvmName("SortedArrayListKt")

package com.rennorel.engine.core

inline fun <reified T: Comparable<T>> sortedMutableListOf(vararg items: T): SortedMutableList<T> = SortedArrayList(naturalOrder<T>(), *items)

fun <T> sortedMutableListOf(comparator: Comparator<T>, vararg items: T): SortedMutableList<T> = SortedArrayList(
    comparator, *items)
