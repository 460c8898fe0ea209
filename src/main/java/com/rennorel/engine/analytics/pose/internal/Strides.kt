/*
 * Computes per-axis element strides for a height × width × channels tensor whose memory layout
 * comes from a ShapeFormat, plus a four-stride variant.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.ml.ShapeFormat

class Strides(private val height: Long, private val width: Long, private val channels:Long,
              private val isCOrder: Boolean = true) {
    /**
     * Each axis argument is that dimension's memory position, with 0 outermost. A stride is the
     * product of the sizes of later axes, returned in height, width, channel order. With h=4, w=5,
     * c=3, NHWC gives [15, 3, 1] and NCHW gives [5, 1, 20].
     */
    private fun get1d(hAxis:Long, wAxis:Long, cAxis:Long) : LongArray {
        val s0 = (if (hAxis < wAxis) width else 1L) * if (hAxis < cAxis) channels else 1L
        val s1 = (if (wAxis < hAxis) height else 1L) * if (wAxis < cAxis) channels else 1L
        val s2 = (if (cAxis < hAxis) height else 1L) * if (cAxis < wAxis) width else 1L
        return longArrayOf(s0, s1, s2)
    }

    private fun get2d(hAxis: Long, wAxis: Long, cAxis: Long): LongArray {
        val s0 = (if (hAxis < wAxis) width else 1L) * if (hAxis < cAxis) 2*channels else 1L
        val s1 = (if (wAxis < hAxis) height else 1L) * if (wAxis < cAxis) 2*channels else 1L
        val s2 = (if (cAxis < hAxis) height else 1L) * if (cAxis < wAxis) width else 1L
        // With the same sizes in NHWC, C order yields [30, 6, 2, 1] and the other order yields
        // [30, 6, 1, 3].
        return if (isCOrder)
            longArrayOf(s0, s1, s2*2, s2)
        else
            longArrayOf(s0, s1, s2, channels*s2)
    }
    fun asFormat(shapeFormat: ShapeFormat) : LongArray {
        return when (shapeFormat) {
            ShapeFormat.NHWC -> get1d(0, 1, 2)
            ShapeFormat.NCHW -> get1d(1, 2, 0)
            ShapeFormat.NWHC -> get1d(1, 0, 2)
        }
    }

    fun asFormat2d(shapeFormat: ShapeFormat) : LongArray {
        return when (shapeFormat) {
            ShapeFormat.NHWC -> get2d(0, 1, 2)
            ShapeFormat.NCHW -> get2d(1, 2, 0)
            ShapeFormat.NWHC -> get2d(1, 0, 2)
        }
    }
}
