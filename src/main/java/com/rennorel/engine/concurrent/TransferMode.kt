/*
 * Declares two transfer modes, SAFE and UNSAFE, for callers to choose between.
 */
package com.rennorel.engine.concurrent

public enum class TransferMode {
    SAFE,

    UNSAFE
}
