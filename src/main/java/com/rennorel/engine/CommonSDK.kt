/*
 * Provides the shared base of the SDK: engine properties loaded lazily from a classpath JSON
 * resource, read-only views of the global logging state, and a license check. The license check
 * reads the device id from shared preferences and then hands everything to verifyLicense.
 * configureLoggingFromProperties forces the lazy load and copies the configured level into the
 * global Logging object. Calling it before anything reads logLevel makes that level take effect
 * from the start.
 */
package com.rennorel.engine

import android.app.Application
import android.content.Context
import com.rennorel.engine.base.isInternalMode
import com.rennorel.engine.licensing.InvalidLicenseException
import com.rennorel.engine.licensing.LicenseError
import com.rennorel.engine.licensing.verifyLicense
import com.rennorel.engine.logging.LogHandler
import com.rennorel.engine.logging.LogLevel
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.logging.Logging
import kotlinx.serialization.json.Json

/**
 * The maker's public key, hex-encoded JSON of an int array. It is not in this tree, so every
 * license check refuses with [LicenseError.INVALID_PUBLIC_KEY].
 */
private const val PUBLIC_KEY = ""

/**
 * Name of the classpath resource that the properties loader opens through the class loader.
 */
private const val PROPERTIES_RESOURCE = "engine.json"

/**
 * The part of [SDK] that holds the engine properties, the logging set-up and the license check.
 */
abstract class CommonSDK {

    val logger: Logger = Logger("SDK")

    val version: String = "1.24.0"

    /**
     * Evaluated on every read, so it follows the current value of isInternalMode rather than a
     * snapshot.
     */
    val appMode: AppMode get() = if (isInternalMode) AppMode.INTERNAL else AppMode.EXTERNAL

    /**
     * Null when the resource is missing.
     */
    val properties: EngineProperties? by lazy {
        // Runs once on first access and caches the result, including null. If decoding throws, the
        // exception propagates and the next access tries again, as Kotlin's lazy does.
        CommonSDK::class.java.classLoader?.getResourceAsStream(PROPERTIES_RESOURCE)?.use {
            // ignoreUnknownKeys lets engine.json carry fields that EngineProperties does not
            // declare without failing the decode.
            Json { ignoreUnknownKeys = true }.decodeFromString(EngineProperties.serializer(), it.readBytes().decodeToString())
        }
    }

    /**
     * Reads the global Logging state each time, so it reflects later changes made elsewhere.
     */
    val logHandler: LogHandler? get() = Logging.logHandler

    val logLevel: LogLevel get() = Logging.currentLogLevel

    /**
     * Leaves the current level untouched when the resource or its logging section is absent.
     */
    fun configureLoggingFromProperties() {
        properties?.logging?.let { Logging.currentLogLevel = it.level }
    }

    /**
     * Verifies [token] for this application (its package name) and this device (the id stored in the
     * "deviceId" preferences). Throws [InvalidLicenseException] when it is refused.
     */
    @Throws(InvalidLicenseException::class)
    fun checkLicenseValidity(token: String?, application: Application) {
        // A null token is refused before shared preferences are touched.
        if (token == null) {
            throw InvalidLicenseException(
                "License is invalid. The Coach-AI engine was not initialized. Cause: no token.",
                LicenseError.INVALID_TOKEN
            )
        }
        // The id is null when no "uuid" entry was stored, and it is passed on as null.
        val deviceId = application.getSharedPreferences("deviceId", Context.MODE_PRIVATE).getString("uuid", null)
        verifyLicense(PUBLIC_KEY, token, application.packageName, deviceId)
    }
}
