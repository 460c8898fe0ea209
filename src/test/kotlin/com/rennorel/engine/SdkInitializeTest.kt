/*
 * Checks that a refused license token leaves the SDK uninitialized and retryable, while the device
 * id it stores stays the same.
 */
package com.rennorel.engine

import android.content.Context
import com.rennorel.engine.licensing.InvalidLicenseException
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.test.assertFailsWith

@RunWith(RobolectricTestRunner::class)
class SdkInitializeTest {

    /**
     * Resets the shared SDK object so that its state does not leak into other tests.
     */
    @After
    fun tearDown() = resetSdkForTests()

    @Test
    fun initializeRefusesAnInvalidTokenAndCanBeRetried() {
        val application = RuntimeEnvironment.getApplication()

        assertFailsWith<InvalidLicenseException> { SDK.initialize(application, "not-a-token") }
        assertFalse(SDK.initialized)
        // The device id is written to shared preferences even though initialization was refused.
        val deviceId = application.getSharedPreferences("deviceId", Context.MODE_PRIVATE).getString("uuid", null)
        assertNotNull(deviceId)

        // A refused call leaves the SDK uninitialized, so the next call checks again.
        assertFailsWith<InvalidLicenseException> { SDK.initialize(application, "not-a-token") }
        assertFalse(SDK.initialized)
        // The second call keeps the stored id rather than writing a new one.
        assertEquals(deviceId, application.getSharedPreferences("deviceId", Context.MODE_PRIVATE).getString("uuid", null))
        // ensureInitialized refuses too, because initialized stayed false.
        assertFailsWith<InvalidLicenseException> { SDK.ensureInitialized() }
    }
}
