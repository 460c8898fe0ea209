package com.rennorel.engine.activity.statemachine

/**
 * Defines the timer mode.
 */
enum class TimerMode {
    /**
     * Default mode: when the timer will be set for a different state, the timer is discarded.
     */
    DISCARD_ON_TRANSITION,
    /**
     * When the timer will be set for a different state, the timer will be kept
     * and will be fired when the new state is entered.
     */
    KEEP_ALWAYS
}
