/*
 * Smooths depth and height with separate exponential moving averages. The first update after
 * construction or reset() returns its input unchanged and stores it; later updates blend the input
 * with the stored value.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.concurrent.property.threadSafe

@InternalCoachAPI
class CameraCoordinatesSmoothingState(
    val shiftAnnealingFactorCc: Float,
    val heightAnnealingFactorCc: Float,
) {
    var currentDepth: Float? by threadSafe(null)
    var currentHeight: Float? by threadSafe(null)

    fun updateDepth(input: Float): Float {
        var output = input
        currentDepth?.let {
            // With factor 0.2, stored 10 and input 20, output is 0.2*20 + 0.8*10 = 12.
            output = shiftAnnealingFactorCc * input + (1 - shiftAnnealingFactorCc) * it
        }
    
        currentDepth = output
        return output
    }

    fun updateHeight(input: Float): Float {
        var output = input
        currentHeight?.let {
            output = heightAnnealingFactorCc * input + (1 - heightAnnealingFactorCc) * it
        }

        currentHeight = output
        return output
    }

    /**
     * Clearing both values makes the next update of each start again from its raw input.
     */
    fun reset() {
        currentDepth = null
        currentHeight = null
    }
}
