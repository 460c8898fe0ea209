/*
 * Times a block when a Statistics is present, and otherwise just runs it.
 */
@file:JvmName("StatisticsKt")

package com.rennorel.engine.pipeline

inline fun <R> Statistics?.measureWith(block: () -> R): R {
    if (this == null) {
        return block()
    }
    return this.measure(block)
}
