/*
 * Test helpers that set the SDK's private fields by reflection, so tests need no valid license
 * token.
 */
package com.rennorel.engine

import android.app.Application
import org.robolectric.RuntimeEnvironment

/**
 * Tests begin behind the license check: this puts [SDK] into its initialized state directly, with
 * Robolectric's application, as a successful [SDK.initialize] would.
 */
fun initializeSdkForTests(application: Application = RuntimeEnvironment.getApplication()) {
    SDK::class.java.getDeclaredField("applicationHolder").apply { isAccessible = true }.set(SDK, application)
    SDK::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(SDK, true)
}

/**
 * Clears only the flag; the application set by initializeSdkForTests stays in place.
 */
fun resetSdkForTests() {
    SDK::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(SDK, false)
}
