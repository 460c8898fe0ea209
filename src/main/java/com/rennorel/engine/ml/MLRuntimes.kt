/*
 * Lists the runtimes as a read-only List whose get calls the stored lambda each time, so a runtime
 * is reached only when it is indexed or iterated.
 */
package com.rennorel.engine.ml

/**
 * The runtimes that models can be loaded on, read by [MLRuntime]: TensorFlow Lite and the test runtime.
 * Each element is fetched when it is read, since the runtimes extend [MLRuntime], whose set-up reads this list.
 */
object MLRuntimes : AbstractList<MLRuntime>() {
    private val runtimes: List<() -> MLRuntime> = listOf({ TfLiteRuntime }, { MLTestRuntime })

    override val size: Int get() = runtimes.size

    override fun get(index: Int): MLRuntime = runtimes[index]()
}
