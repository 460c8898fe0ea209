/*
 * An Exception carrying an optional LicenseError; the no-argument form has a fixed message and no
 * error.
 */
package com.rennorel.engine.licensing

/**
 * Thrown when the SDK is used without a valid license. [error] tells which check refused it; it is
 * null when the SDK was used before it was initialized.
 */
class InvalidLicenseException(message: String, val error: LicenseError?) : Exception(message) {
    constructor() : this("The Coach-AI engine is not initialized with a valid license.", null)
}
