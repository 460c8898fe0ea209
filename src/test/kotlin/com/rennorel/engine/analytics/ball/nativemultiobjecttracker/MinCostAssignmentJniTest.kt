/*
 * Checks the native min-cost assignment, which writes matched (row, column) pairs into a
 * caller-sized array.
 */
package com.rennorel.engine.analytics.ball.nativemultiobjecttracker

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class MinCostAssignmentJniTest {

    /**
     * rows * 2 slots hold one pair per row. In the 3x2 case below, (0, 1) and (2, 0) cost 1 + 2 =
     * 3, and the leftover pair is (-1, -1).
     */
    private fun assign(costs: IntArray, rows: Int, cols: Int) =
        IntArray(rows * 2).also { multiobjecttracker.min_cost_assignment(costs, rows, cols, it) }

    @Test
    fun picksTheCheapestPairingWhereGreedyWouldNot() {
        // Greedy takes the 1 and is then left with 100; the optimum pairs the two 2s.
        assertArrayEquals(intArrayOf(0, 1, 1, 0), assign(intArrayOf(1, 2, 2, 100), 2, 2))
        // Three detections, two tracks: detection 1 stays unassigned, its slots are -1.
        assertArrayEquals(intArrayOf(0, 1, 2, 0, -1, -1), assign(intArrayOf(5, 1, 9, 9, 2, 8), 3, 2))
    }
}
