package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.analytics.ball.nativemultiobjecttracker.multiobjecttracker

/**
 * Minimal wrapper around a native implementation of the min-cost assignment algorithm.
 * The output array holds numRows * 2 entries filled in by the native code.
 */
fun minCostAssignment(
    costMatrix: IntArray,
    numRows: Int,
    numCols: Int,
): IntArray  {
    // Two slots per row. The native call fills the array in place.
    val output = IntArray(numRows * 2)
    multiobjecttracker.min_cost_assignment(costMatrix, numRows, numCols, output)
    return output
}
