/*
 * Float counterpart of Double.round; the multiplication happens in Double and the result is a
 * Double.
 */
package com.rennorel.engine.base

import kotlin.math.round

fun Float.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return round(this * multiplier) / multiplier
}
