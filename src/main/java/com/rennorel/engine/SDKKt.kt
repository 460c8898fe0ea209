/*
 * Guard that throws InvalidLicenseException unless SDK.initialize has completed and set
 * initialized.
 */
@file:JvmName("SDKKt")

package com.rennorel.engine

import com.rennorel.engine.licensing.InvalidLicenseException

@JvmSynthetic
@JvmName("ensureInitialized")
internal fun SDK.ensureInitialized() {
    if (!this.initialized) {
        throw InvalidLicenseException()
    }
}
