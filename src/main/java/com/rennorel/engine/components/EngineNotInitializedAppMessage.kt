/*
 * Supplies the error text reported when the engine is used before its app-based initialization.
 */
package com.rennorel.engine.components

internal object EngineNotInitializedAppMessage : () -> kotlin.String {
    override fun invoke(): kotlin.String = "The Coach-AI engine has not been properly initialized. Did you forget to call SDK.initialize(app)?"
}
