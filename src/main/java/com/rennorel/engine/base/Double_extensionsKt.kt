/*
 * Rounds by scaling by 10^decimals, so zero or negative decimals round to a whole number.
 */
package com.rennorel.engine.base

import kotlin.math.round

fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return round(this * multiplier) / multiplier
}
