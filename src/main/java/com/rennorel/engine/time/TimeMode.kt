package com.rennorel.engine.time

/**
 * Time modes.
 */
public enum class TimeMode {
    /**
     * Use system time.
     */
    SYSTEM,

    /**
     * Keep the difference to real time constant.
     */
    FOLLOWING,

    /**
     * Time is moved manually.
     */
    MANUAL,
}
