/*
 * Lists the two finish outcomes, CLEAN and ABORT.
 */
package com.rennorel.engine.activity.statemachine

enum class FinishFlag {
    CLEAN, ABORT
}
