/*
 * Validation result carrying nothing beyond whether the check passed.
 */
package com.rennorel.engine.runtime.validation

data class ValidationResultSimple(
    override val valid: Boolean,
) : ValidationResult
