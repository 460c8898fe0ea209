/*
 * Drives ActivityRuntime end to end under Robolectric with three specs defined here: a shake
 * activity with a real component and real metrics, and two state machines that use only timers.
 * Each test starts a runtime through builderFor, feeds it sensor samples or commands, and advances
 * the main looper, where the timers run. setUp puts the SDK into its initialized state, and
 * tearDown aborts every runtime and unloads every component, because both live in objects shared
 * across tests.
 */
package com.rennorel.engine.activity

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import com.rennorel.engine.activity.extension.AppLogCaptureExtension
import com.rennorel.engine.activity.extension.MonitoringExtension
import com.rennorel.engine.activity.statemachine.StateMachineBasedActivity
import com.rennorel.engine.activity.statemachine.stateMachineBuilder
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.event.Event
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.licensing.InvalidLicenseException
import com.rennorel.engine.resetSdkForTests
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.components.DeviceShakeEvent
import com.rennorel.engine.sensors.components.ShakeDetector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.reflect.typeOf
import kotlin.test.assertFailsWith

/** The caller's part: who plays, the metrics, a finish command and a shake activity over ShakeDetector. */
private object Player : RequirementSpec<String> {
    /**
     * There is no default fulfillment, so ShakeSpec's builder lists Player as a requirement for
     * the caller to fill, as startWithPlayer checks.
     */
    override val defaultFulfillment: String? = null
    override val documentation = "The player's name"
    override val id = "player"
    override val kotlinClass = String::class
    override val type = typeOf<String>()
}

private val shakes = metricSpec<Int>("Shakes", "Shakes counted", id = "shakes")
private val playerName = metricSpec<String>("Player", "Who plays", id = "playerName")

/**
 * Each Finish and Restart carries a fresh uid, so repeated commands are unequal events.
 */
private data class Finish(override val timestamp: Double = 0.0, override val uid: Long = Event.uid()) : ActivityCommand

private class ShakeParameters : ActivityParameterSet()

private object ShakeSpec : ActivitySpec<ShakeParameters>() {
    /**
     * Counts onStart calls across runtimes; the object outlives each test, so setUp sets it back
     * to zero.
     */
    var starts = 0

    override fun instantiateActivity(bus: TypeDispatcher): Activity<ShakeParameters> = ShakeActivity(bus)
    override fun listAvailableParameters() = ShakeParameters()
    /**
     * preload loads exactly these components, as preloadLoadsTheSpecsComponentsBeforeStart checks.
     */
    override fun componentsFor(parameters: ShakeParameters) = listOf(ShakeDetector.configure(ShakeDetector.instantiateConfig()))
    override fun listRequirementsFor(parameters: ShakeParameters): List<RequirementSpec<*>> = listOf(Player)
    override fun listAvailableMetrics(): List<MetricSpec<*>> = listOf(shakes, playerName)
}

private class ShakeActivity(bus: TypeDispatcher) : StateMachineBasedActivity<ShakeParameters>(bus) {
    override fun onStart() {
        ShakeSpec.starts++
    }

    /**
     * The waiting state runs the detector and turns its first shake into shakes = 1 and a move to
     * shaken. The shaken state no longer activates the detector and waits for Finish to reach
     * done.
     */
    override fun setupStateMachine() = stateMachineBuilder(initialState = "waiting", finalState = "done") {
        whenIn("waiting") {
            activateComponents { -ShakeDetector }
            exposeEvents(DeviceShakeEvent)
            // Fills playerName from the Player fulfillment as the state is entered, so the metric
            // is already set when start returns.
            onEnter { updateMetric(playerName) { fulfillments.requireValueFor(Player) } }
            onEvent<DeviceShakeEvent> {
                updateMetric(shakes) { 1 }
                transitionTo("shaken")
            }
        }
        whenIn("shaken") {
            onCommand<Finish> { transitionTo("done") }
        }
    }
}

private val ticks = metricSpec<Int>("Ticks", "Timer ticks", id = "ticks")

/** No components: ticks twice every 100 ms, leaves "counting" after 500 ms, finishes 1 s later or on Finish. */
private object TimerSpec : ActivitySpec<ShakeParameters>() {
    override fun instantiateActivity(bus: TypeDispatcher): Activity<ShakeParameters> = object : StateMachineBasedActivity<ShakeParameters>(bus) {
        override fun setupStateMachine() = stateMachineBuilder(initialState = "counting", finalState = "done") {
            whenIn("counting") {
                // With maxInvocations set to 2, the ticks come at 100 and 200 ms and then stop
                // while the machine is still counting.
                every(100, maxInvocations = 2) { updateMetric(ticks) { 1 } }
                after(500) { transitionTo("idle") }
                // Discarded by the transition at 500 ms.
                after(700) { transitionTo("done") }
            }
            whenIn("idle") {
                // idle is entered at 500 ms, so this fires at 1500 ms unless Finish arrives first.
                after(1000) { transitionTo("done") }
                onCommand<Finish> { transitionTo("done") }
            }
        }
    }
    override fun listAvailableParameters() = ShakeParameters()
    override fun listAvailableMetrics(): List<MetricSpec<*>> = listOf(ticks)
}

private data class Restart(override val timestamp: Double = 0.0, override val uid: Long = Event.uid()) : ActivityCommand

/** Ticks every 100 ms in "ticking"; Restart re-enters "ticking". */
private object RestartSpec : ActivitySpec<ShakeParameters>() {
    override fun instantiateActivity(bus: TypeDispatcher): Activity<ShakeParameters> = object : StateMachineBasedActivity<ShakeParameters>(bus) {
        override fun setupStateMachine() = stateMachineBuilder(initialState = "ticking", finalState = "done") {
            whenIn("ticking") {
                every(100) { updateMetric(ticks) { 1 } }
                // Re-enters the same state, which is what tests whether its every timer survives
                // the transition.
                onCommand<Restart> { transitionTo("ticking") }
            }
        }
    }
    override fun listAvailableParameters() = ShakeParameters()
    override fun listAvailableMetrics(): List<MetricSpec<*>> = listOf(ticks)
}

@RunWith(RobolectricTestRunner::class)
class ActivityRuntimeTest {
    @Before
    fun setUp() {
        initializeSdkForTests()
        ShakeSpec.starts = 0
    }

    @After
    fun tearDown() {
        ActivityRuntime.abortAll()
        ComponentService.unloadAll()
    }

    /**
     * Polls the condition every 10 ms for up to 5 s, idling the main looper each time so that work
     * posted there runs. On timeout it returns quietly, and the assertions that follow fail
     * instead.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun startWithPlayer(vararg extensions: ActivityRuntimeExtension): ActivityRuntime<ShakeParameters> {
        val builder = ActivityRuntime.builderFor(ShakeSpec)
        // The builder exposes the spec's requirements, here only Player, and fulfill("Ada") fills
        // it.
        assertEquals(listOf<RequirementSpec<*>>(Player), builder.requirements)
        builder.fulfill("Ada")
        extensions.forEach { builder.registerExtension(it) }
        return builder.start()
    }

    /** One calm second at 100 Hz, then a 0.45 s shake, as the accelerometer would send them. */
    private fun shake(runtime: ActivityRuntime<*>) {
        // At 100 Hz, the 100 samples of 9.8 cover 0.00–0.99 s and the 45 samples of 20.0 cover
        // 1.00–1.44 s; only the z axis changes.
        val samples = (0 until 100).map { 9.8 } + (0 until 45).map { 20.0 }
        // Timestamps come from the index: sample 120 gets 1.2 s.
        samples.forEachIndexed { i, z -> runtime.inject(AccelerometerData(i / 100.0, Acceleration(0.0, 0.0, z))) }
    }

    @Test
    fun runsAStateMachineActivityFromItsRequirementsToItsFinish() {
        val seenShakes = mutableListOf<DeviceShakeEvent>()
        val metricUpdates = mutableListOf<Int>()
        var finished = false
        val runtime = startWithPlayer()
            .onEvent(DeviceShakeEvent) { seenShakes += it }
            .onMetric(shakes) { metricUpdates += it }
            .onFinish { finished = true }
        // Starting in waiting runs the detector and has already set playerName.
        assertTrue(runtime.isRunning)
        assertEquals("Ada", runtime.getMetric(playerName))
        assertTrue(ComponentService.isRunning(ShakeDetector))

        shake(runtime)
        // The test waits for the metric update rather than assuming it is done when inject
        // returns.
        awaitUntil { metricUpdates.isNotEmpty() }
        // There is exactly one update and one event, because after the move to shaken the shake
        // handler of waiting no longer applies.
        assertEquals(listOf(1), metricUpdates)
        assertEquals(1, runtime.getMetric(shakes))
        assertEquals(1, seenShakes.size)
        // In "shaken" the state machine no longer asks for the detector: it is paused.
        assertTrue(ComponentService.isPaused(ShakeDetector))

        assertFalse(finished)
        runtime.sendCommand(Finish())
        awaitUntil { finished }
        assertTrue(runtime.isFinished)
        // Once done, the detector is neither running nor paused, and the finished runtime no
        // longer counts as active.
        assertFalse(ComponentService.isRunning(ShakeDetector) || ComponentService.isPaused(ShakeDetector))
        assertEquals(0, ActivityRuntime.count())
        // Calling unload is what leaves the detector no longer preloaded.
        runtime.unload()
        assertFalse(ComponentService.isPreloaded(ShakeDetector))
    }

    @Test
    fun abortFiresOnAbortAndReleasesTheRuntime() {
        var aborted = false
        var finished = false
        val runtime = startWithPlayer().onAbort { aborted = true }.onFinish { finished = true }
        assertEquals(1, ActivityRuntime.count())
        // abort runs onAbort before it returns, but not onFinish, and it disposes the runtime and
        // stops the detector.
        runtime.abort()
        assertTrue(aborted)
        assertFalse(finished)
        assertTrue(runtime.isDisposed)
        assertEquals(0, ActivityRuntime.count())
        assertFalse(ComponentService.isRunning(ShakeDetector))
    }

    @Test
    fun preloadLoadsTheSpecsComponentsBeforeStart() {
        var ready = false
        // The ready callback runs before preload returns, as the next line checks without waiting.
        ActivityRuntime.preload(ShakeSpec) { ready = true }
        assertTrue(ready)
        assertTrue(ComponentService.isPreloaded(ShakeDetector))
        val preloaded = ActivityRuntime.loadedComponents.single()
        assertSame(ShakeDetector, preloaded.component)
        assertFalse(ComponentService.isRunning(ShakeDetector))

        startWithPlayer()
        // start reuses the loaded instance instead of loading another.
        assertSame(preloaded, ActivityRuntime.loadedComponents.single())
        assertTrue(ComponentService.isRunning(ShakeDetector))
    }

    @Test
    fun monitoringIsLoggedToTheCapturedAppLogWhileTheActivityRuns() {
        val context = RuntimeEnvironment.getApplication()
        // A sticky battery broadcast at level 15 is what the monitor reads, giving both the level
        // line and the low-battery warning checked below.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15))
        val capture = AppLogCaptureExtension("monitored run")
        val runtime = startWithPlayer(capture, MonitoringExtension())
        shadowOf(Looper.getMainLooper()).idle()
        // The monitor's timer samples at once, then every 5 s.
        awaitUntil { Thread.getAllStackTraces().keys.any { it.name == "Monitor" && it.state == Thread.State.TIMED_WAITING } }
        runtime.abort()

        val log = File(capture.recordingDirectory, "activity.log").readText()
        // The space in the capture name becomes an underscore in the directory name.
        assertTrue(capture.recordingDirectory.endsWith("/mobap_recording/monitored_run"))
        listOf(
            "[DeviceMonitor] : Start Monitoring",
            "Battery state changed, Level: 15",
            "WARN [DeviceMonitor] : Device is low on battery",
            "CPU usages: [",
            "Current Thermal status: THERMAL_STATUS_NONE",
            "Total memory:",
        ).forEach { assertTrue("missing '$it' in:\n$log", log.contains(it)) }
    }

    @Test
    fun timersFireOnScheduleUpToTheirLimitAndAreDiscardedOnTransition() {
        val tickUpdates = mutableListOf<Int>()
        var finished = false
        // Timeline: ticks come at 100 and 200 ms, counting gives way to idle at 500 ms, its 700 ms
        // timer is dropped, and idle's 1000 ms timer finishes the activity at 1500 ms.
        ActivityRuntime.builderFor(TimerSpec).start().onMetric(ticks) { tickUpdates += it }.onFinish { finished = true }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(1000))
        // At 1000 ms both ticks have arrived and the machine is still in idle.
        assertEquals(listOf(1, 1), tickUpdates)
        assertFalse(finished)
        // At 1600 ms, the timer due at 1500 ms has fired.
        looper.idleFor(Duration.ofMillis(600))
        assertTrue(finished)
    }

    @Test
    fun aTimerKeepsTickingAfterItsStateIsReentered() {
        val tickUpdates = mutableListOf<Int>()
        val runtime = ActivityRuntime.builderFor(RestartSpec).start().onMetric(ticks) { tickUpdates += it }
        val looper = shadowOf(Looper.getMainLooper())
        // At 50 ms, before the first tick, Restart re-enters ticking.
        looper.idleFor(Duration.ofMillis(50))
        runtime.sendCommand(Restart())
        looper.idle()
        // A second of virtual time after re-entry gives at least two ticks only if the every timer
        // kept running.
        looper.idleFor(Duration.ofMillis(1000))
        assertTrue("ticks after re-entry: $tickUpdates", tickUpdates.size >= 2)
    }

    @Test
    fun commandsSentWhilePausedRunOnResume() {
        var finished = false
        val runtime = ActivityRuntime.builderFor(TimerSpec).start().onFinish { finished = true }
        val looper = shadowOf(Looper.getMainLooper())
        // At 600 ms the activity is in idle, where Finish is handled.
        looper.idleFor(Duration.ofMillis(600))
        runtime.pause()
        assertTrue(runtime.isPaused)
        runtime.sendCommand(Finish())
        // idle runs work that is due without advancing time, so only the command could finish the
        // activity, and while paused it is held back.
        looper.idle()
        assertFalse(finished)
        // Resuming delivers the held Finish.
        runtime.resume()
        looper.idle()
        assertTrue(finished)
    }

    @Test
    fun refusesASecondStartAStartAfterAbortAndAnUninitializedSdk() {
        val runtime = startWithPlayer()
        // A second start on a running runtime is ignored, so onStart ran only once.
        runtime.start()
        assertEquals(1, ShakeSpec.starts)

        // build gives a runtime without starting it; after abort, start leaves it stopped and
        // onStart is not run.
        val aborted = ActivityRuntime.builderFor(ShakeSpec).apply { fulfill("Bo") }.build()
        aborted.abort()
        aborted.start()
        assertFalse(aborted.isRunning)
        assertEquals(1, ShakeSpec.starts)

        resetSdkForTests()
        // With the SDK flag cleared, build throws the license exception.
        assertFailsWith<InvalidLicenseException> { ActivityRuntime.builderFor(ShakeSpec).build() }
    }
}
