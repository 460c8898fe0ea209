/*
 * Installs a TestDispatchQueue as the mock queue for the duration of a block, then resets it and
 * restores the previous mock settings, delay mode and current-thread queue, even if the block
 * throws.
 */
@file:JvmName("RunWithTestDispatchQueueKt")

package com.rennorel.engine.concurrent.dispatchqueue

/**
 * Runs [block] with a [TestDispatchQueue] as the mock queue and restores the previous queue settings afterwards.
 */
fun runWithTestDispatchQueue(mockAllQueues: Boolean = true, useActualDelay: Boolean = false, block: (queue: TestDispatchQueue) -> Unit) {
    val validCurrentMainQueue = DispatchQueue.mockQueue
    val validCurrentAllQueues = DispatchQueue.mockAllQueues
    val validCurrentQueue = DispatchQueue.activeQueue

    // Reuses an already installed mock queue, otherwise falls back to the TestDispatchQueue
    // object.
    val mockedMain = validCurrentMainQueue ?: TestDispatchQueue
    val currentUseActualDelay = mockedMain.useActualDelay
    mockedMain.useActualDelay = useActualDelay

    DispatchQueue.mockAllQueues = mockAllQueues

    try {
        DispatchQueue.mockQueue = mockedMain
        // Makes activeQueue on this thread return the mock queue while the block runs.
        currentQueue = mockedMain
        block(mockedMain)
    } finally {
        mockedMain.reset()
        mockedMain.useActualDelay = currentUseActualDelay

        DispatchQueue.mockQueue = validCurrentMainQueue
        DispatchQueue.mockAllQueues = validCurrentAllQueues

        currentQueue = validCurrentQueue
    }
}
