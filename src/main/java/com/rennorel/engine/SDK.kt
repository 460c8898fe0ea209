package com.rennorel.engine

import android.app.Application
import android.content.Context
import com.rennorel.engine.annotations.InternalCoachAPI
import java.util.UUID

object SDK : CommonSDK() {

    /**
     * Each process on an Android device has a SAME application object.
     * This is guaranteed by the Android system.
     */
    private lateinit var applicationHolder: Application

    /**
     * Volatile so other threads see the flag once it is set. applicationHolder is assigned before
     * the flag, so a thread that sees true also sees the application.
     */
    @Volatile
    var initialized = false
        private set

    /**
     * The [Application] that is passed on to the SDK during initialization
     * and is guaranteed to be there when initialized.
     */
    val application: Application get() {
        // Reading this before initialize falls back to reflection but leaves initialized false.
        if (!this::applicationHolder.isInitialized) {
            reflectApplication()
            logger.warn("RennoRel SDK was not initialized. Did you forget to call SDK.initialize?")
            logger.warn("Will attempt an on the spot initialization but please properly init the RennoRel SDK in future.")
        }
        return applicationHolder
    }

    private fun reflectApplication() {
        try {
            // ApplicationProvider exists only when the androidx test library is on the classpath.
            // Otherwise AppGlobals is tried.
            applicationHolder = Class.forName("androidx.test.core.app.ApplicationProvider")
                .getMethod("getApplicationContext")
                .invoke(null) as Application
            logger.debug { "Running in instrumented test" }
        } catch (e1: Throwable) {
            try {
                applicationHolder = Class.forName("android.app.AppGlobals")
                    .getMethod("getInitialApplication")
                    .invoke(null) as Application
            } catch (e: Throwable) {
                logger.error(e, "Unable to use reflection to retrieve context")
                // Rethrown so the getter fails here and never reads an unset applicationHolder.
                throw e
            }
        }
    }

    /**
     * Only stores an ID when none is saved. apply() writes asynchronously.
     */
    private fun getOrGenerateDeviceId(application: Application) {
        val sharedPreferences = application.getSharedPreferences("deviceId", Context.MODE_PRIVATE)
        val savedDeviceId = sharedPreferences.getString("uuid", null)
        if (savedDeviceId == null) {
            val newDeviceId = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("uuid", newDeviceId).apply()
        }
    }

    /**
     * Initializes the SDK with the given [application].
     * Calling this method multiple times results in a no-op after the first call.
     * If [token] is null, the API token from the engine properties is used.
     */
    fun initialize(
        application: Application,
        token: String? = null
    ) {
        // Logging is configured on every call, including ignored repeat calls.
        configureLoggingFromProperties()
        when {
            initialized ->
                logger.warn("RennoRel SDK was already initialized. Ignored additional call")

            else -> {

                getOrGenerateDeviceId(application)
                val apiToken = token ?: properties?.apiToken
                // If this throws, applicationHolder and initialized stay unset, and a later call
                // tries again.
                checkLicenseValidity(apiToken, application)

                applicationHolder = application
                initialized = true
            }
        }
    }

    /**
     * This method is the same as [SDK.initialize] but uses the [application] obtained by the SDK itself.
     * This method is marked as internal API.
     */
    @InternalCoachAPI
    fun internalInitialize(apiToken: String? = null) {
        try {
            // The application getter resolves the Application through reflection when it is not
            // yet set.
            initialize(application = application, token = apiToken)

        } catch (e: Throwable) {
            // Report initialization failed
            logger.error(e, e.message ?: "Failed to initialize")
            throw e
        }
    }
}
