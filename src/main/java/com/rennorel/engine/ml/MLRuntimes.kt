package com.rennorel.engine.ml

/**
 * The runtimes that models can be loaded on, read by [MLRuntime]: TensorFlow Lite and the test runtime.
 */
val MLRuntimes: List<MLRuntime> = listOf(TfLiteRuntime, MLTestRuntime)
