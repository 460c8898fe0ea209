package com.rennorel.engine.activity.internal

import android.os.Build
import com.rennorel.engine.SDK

/**
 * Retrieves the application's name. It first attempts to fetch the human-readable label from the
 * application's manifest. If no label resource is set, it uses the non-localized label, and
 * falls back to "Unknown" when that is missing too.
 *
 * @return The name of the application.
 */
fun applicationName(): String =
        SDK.application.applicationInfo.let { info ->
            if (info.labelRes == 0)
                    // A labelRes of 0 means no string resource is set, so the plain CharSequence
                    // label is used instead; it may be null, giving "Unknown". Otherwise the
                    // resource is resolved in the current locale.
                    info.nonLocalizedLabel?.toString()
                            ?: "Unknown"
            else SDK.application.getString(info.labelRes)
        }

/**
 * Gathers and returns a map of key device information.
 *
 * @return A map of device properties.
 */
fun createDeviceInfo(): Map<String, String> =
        mapOf(
                "OS" to "Android",
                "Manufacturer" to Build.MANUFACTURER,
                "Brand" to Build.BRAND,
                "Model" to Build.MODEL,
                "Board" to Build.BOARD,
                "Hardware" to Build.HARDWARE,
                "BootLoader" to Build.BOOTLOADER,
                "Version" to Build.VERSION.RELEASE,
                "API Level" to Build.VERSION.SDK_INT.toString(),
                "BuildIdentifier" to Build.ID,
                "BuildTime" to Build.TIME.toString(),
                "FingerPrint" to Build.FINGERPRINT
        )
