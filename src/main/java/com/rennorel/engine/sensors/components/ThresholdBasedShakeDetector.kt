/*
 * Decides, one reading at a time, whether the device is shaking. update flags a reading as
 * accelerating when its magnitude exceeds the threshold and appends it to a time-windowed
 * SampleQueue. It then asks the queue whether enough of the window is accelerating, and a positive
 * answer empties the queue.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData

internal class ThresholdBasedShakeDetector(var accelerationThreshold: Double) : Disposable {
    private val sampleQueue: SampleQueue = SampleQueue()

    fun update(sensorData: AccelerometerData): Boolean {
        sampleQueue.add(sensorData.timestamp, isAccelerating(sensorData.acceleration))
        val isShaking = sampleQueue.isShaking()
        if (isShaking) {
            // Emptying the window means the next shake must be built from fresh samples, so one
            // burst does not fire on every later reading.
            sampleQueue.clear()
        }
        return isShaking
    }

    private fun isAccelerating(acceleration: Acceleration): Boolean {
        val (x, y, z) = acceleration
        // Comparing squares avoids a square root; with threshold 2, the reading (1, 1, 2) gives 6
        // > 4 and counts as accelerating.
        return (x * x + y * y + z * z) > (accelerationThreshold * accelerationThreshold)
    }

    override fun dispose() {}
    private class SampleQueue {
        private var acceleratingCount = 0
        // Tear down removes samples older than the most recent sample timestamp minus timeFrameHighBound
        private val timeFrameHighBound = 0.5
        // Tear down if smallest timestamp (back of queue) and largest timestamp (top of the queue) have a distance
        // of at least timeFrameLowBound
        private val timeFrameLowBound = 0.25
        // Minimum size of the queue needed to allow tear down
        private val minQueueSize = 4

        private val queue: MutableList<Sample> = mutableListOf()

        private data class Sample(
            val timestamp: Double = 0.0,
            val accelerating: Boolean = false,
        )

        fun add(
            timestamp: Double,
            accelerating: Boolean,
        ) {
            remove(timestamp - timeFrameHighBound)
            queue.add(Sample(timestamp, accelerating))
            if (accelerating) {
                acceleratingCount += 1
            }
        }

        fun clear() {
            acceleratingCount = 0
            queue.clear()
        }

        private fun remove(ageLimit: Double) {
            // At most size minus four of the oldest samples are dropped, so the queue never
            // shrinks below four. With samples at 0.0 to 0.9 and a new one at 1.0, this drops 0.0
            // through 0.4.
            if (queue.size < minQueueSize) return
            var i = 0
            val length = queue.size - minQueueSize
            while (i < length && ageLimit - queue[0].timestamp > 0) {
                // Keeps acceleratingCount equal to the accelerating samples still in the queue.
                if (queue[0].accelerating) acceleratingCount -= 1
                queue.removeAt(0)
                i++
            }
        }

        fun isShaking(): Boolean {
            if (queue.isEmpty()) return false

            if (acceleratingCount == 0) return false

            val first = queue[0]
            val last = queue[queue.size - 1]
            // The result is rounded down: five samples need three accelerating, ten need seven.
            val requiredShakingCount: Int = (queue.size * 0.75).toInt()

            return (last.timestamp - first.timestamp >= timeFrameLowBound) &&
                (acceleratingCount >= requiredShakingCount)
        }
    }
}
