package com.rennorel.engine.base

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Assert that a value is [null]
 */
@OptIn(ExperimentalContracts::class)
public inline fun <T> requireNull(value: T?, lazyMessage: () -> Any) {
    // The contract lets callers smart-cast the value as null after this returns normally.
    contract {
        returns() implies (value == null)
    }
    require(value == null, lazyMessage)
}

/**
 * Assert that a value is [null]
 */
@OptIn(ExperimentalContracts::class)
public inline fun <T> requireNull(value: T?) {
    contract {
        returns() implies (value == null)
    }
    require(value == null) { "Required value was not null." }
}
