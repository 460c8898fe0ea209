/*
 * Builds an ActivityMetadata snapshot from the app label, device properties, the SDK's version and
 * mode, and the current time.
 */
package com.rennorel.engine.activity.internal

import com.rennorel.engine.SDK
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Each call reads the clock anew; createdOn is UTC wall-clock time printed by LocalDateTime, so
 * the string carries no zone suffix or offset.
 */
internal fun prepareActivityMetadata(): ActivityMetadata =
        ActivityMetadata(
                appName = applicationName(),
                version = SDK.version,
                createdOn =
                        Clock.System.now()
                                .toLocalDateTime(timeZone = TimeZone.UTC)
                                .toString(), // ISO 8601 format
                deviceInfo = createDeviceInfo(),
                appMode = SDK.appMode
        )
