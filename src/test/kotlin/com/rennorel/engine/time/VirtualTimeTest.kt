/*
 * Checks FOLLOWING virtual time against Robolectric's shadow clock. Started at reference 100
 * seconds with speed-up 2, a 3-second advance gives 100 + 3 × 2 = 106 seconds, or 106000 ms. The
 * wall-clock reading gains 3000 ms on System.currentTimeMillis, within 2 ms.
 */
package com.rennorel.engine.time

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VirtualTimeTest {
    /**
     * configureTime with its defaults, so the next test does not inherit FOLLOWING mode.
     */
    @After
    fun tearDown() = configureTime()

    @Test
    fun followingTimeStartsAtItsReferenceAndAdvancesAtItsSpeedUpFactor() {
        configureTime(TimeMode.FOLLOWING, referenceTime = 100.0, speedUpFactor = 2.0)
        val wallClock = currentTimeMillis() - System.currentTimeMillis()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))

        assertEquals(106.0, monotonicTimeFraction(), 1e-6)
        assertEquals(106_000L, monotonicTime())
        assertEquals((wallClock + 3_000L).toDouble(), (currentTimeMillis() - System.currentTimeMillis()).toDouble(), 2.0)
    }
}
