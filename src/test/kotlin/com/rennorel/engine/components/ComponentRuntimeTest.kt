/*
 * Covers the ComponentRuntime lifecycle using ShakeDetector. It checks lookup by registered id,
 * building a runtime from preset JSON, reconfiguring a parameter, the start, pause, stop and
 * unload states, ready callbacks, and refusals. threshold reads the loaded component's config back
 * from ComponentService to observe the effect of the preset and of reconfigure. tearDown unloads
 * every runtime after each test.
 */
package com.rennorel.engine.components

import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.licensing.InvalidLicenseException
import com.rennorel.engine.resetSdkForTests
import com.rennorel.engine.runtime.parameter.identifier
import com.rennorel.engine.sensors.components.AccelerationThresholdParameter
import com.rennorel.engine.sensors.components.ShakeDetector
import com.rennorel.engine.sensors.components.ShakeDetectorConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.test.assertFailsWith

@RunWith(RobolectricTestRunner::class)
class ComponentRuntimeTest {
    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    private fun threshold(component: NamedComponent<*>) =
        (ComponentService.getConfig(component) as ShakeDetectorConfig).threshold

    @Test
    fun loadsFromAPresetByRegisteredIdThenReconfiguresPausesAndStops() {
        val id = "com.rennorel.engine.sensors.components.ShakeDetector"
        assertSame(ShakeDetector, ComponentRuntime.componentBy(id))
        val thresholdId = AccelerationThresholdParameter.identifier
        val runtime = ComponentRuntime.getRuntimeFromPresetJson(
            """{"title":"shake","presetComponents":[{"name":"$id","config":{"$thresholdId":"13.0"}}]}"""
        )
        var ready = false
        // A runtime that is already loaded runs an onReady callback immediately.
        runtime.onReady { ready = true }
        assertTrue(ready)
        val component = runtime.components.single()
        assertTrue(runtime.isLoaded(component))
        assertEquals(13.0, threshold(component), 0.0)

        // reconfigure addresses the component by id, and the new value must reach the same config
        // object.
        runtime.reconfigure(id, mapOf(thresholdId to 15.0))
        assertEquals(15.0, threshold(component), 0.0)

        runtime.start()
        assertTrue(runtime.isRunning(component))
        runtime.pause()
        assertTrue(runtime.isPaused(component))
        runtime.stop()
        assertFalse(runtime.isRunning(component) || runtime.isPaused(component))
        runtime.unload()
        assertTrue(runtime.components.isEmpty())
    }

    @Test
    fun readyCallbackRunsWhenItsRuntimeBecomesReadyAfterAnotherOne() {
        val first = ComponentRuntime()
        val second = ComponentRuntime()
        var firstReady = false
        first.onReady { firstReady = true }
        // Loading into the second runtime must not fire the first runtime's callback.
        second.load(second.asNamedComponent(ShakeDetector))
        assertFalse(firstReady)
        first.load(first.asNamedComponent(ShakeDetector))
        assertTrue(firstReady)
    }

    @Test
    fun refusesAnUnknownComponentAndARuntimeBeforeTheSdkIsInitialized() {
        val runtime = ComponentRuntime()
        assertFailsWith<IllegalArgumentException> { runtime.load("com.example.NoSuchComponent") }
        // A named component made by one runtime is refused when loaded into another.
        assertFailsWith<IllegalArgumentException> {
            ComponentRuntime().load(runtime.asNamedComponent(ShakeDetector))
        }
        // After the reset, even constructing a runtime fails, so SDK initialization must come
        // first.
        resetSdkForTests()
        assertFailsWith<InvalidLicenseException> { ComponentRuntime() }
    }
}
