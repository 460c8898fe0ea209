package com.rennorel.engine.runtime.validation

/**
 * Class which encapsulates the result of a validation check
 */
sealed interface ValidationResult {
    /**
     * Being sealed, implementations must live in this module and package.
     */
    val valid: Boolean
}
