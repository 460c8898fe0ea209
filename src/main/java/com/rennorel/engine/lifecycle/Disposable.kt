package com.rennorel.engine.lifecycle

// Base interface for resources requiring explicit disposal.
interface Disposable {
    fun dispose()
}
