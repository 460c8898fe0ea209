/*
 * Builds an empty CircularArray of capacity bufferSize over a null-filled array.
 */
package com.rennorel.engine.base

inline fun <reified T> circularArrayOf(bufferSize: Int) =
    CircularArray(arrayOfNulls<T>(bufferSize))
