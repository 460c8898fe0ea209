package com.rennorel.engine.activity.statemachine

/**
 * Specifies how a component is activated by the state machine.
 */
enum class ComponentActivationMode {
    /**
     * Every builder activation uses this mode unless told otherwise.
     */
    Always,
    IfInitialized,
    ConfigureUnlessConfigured
}
