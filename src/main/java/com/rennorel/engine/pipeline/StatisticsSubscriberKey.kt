/*
 * Pairs a callback with an optional id filter; a null id matches every id.
 */
package com.rennorel.engine.pipeline

data class StatisticsSubscriberKey(
    val key: String?,
    val subscriber: (StatisticsResult) -> Unit
)
