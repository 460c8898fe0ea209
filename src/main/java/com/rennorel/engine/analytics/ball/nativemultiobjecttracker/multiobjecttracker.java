/*
 * Forwards min_cost_assignment unchanged to native code; the first call triggers loading of the
 * native library.
 */
package com.rennorel.engine.analytics.ball.nativemultiobjecttracker;

public class multiobjecttracker {

    public static void min_cost_assignment(int[] cost_matrix, int rows, int cols, int[] assignments)
    { multiobjecttrackerJNI.min_cost_assignment(cost_matrix, rows, cols, assignments); }

}
