/*
 * Supplies the error text reported when the engine is used before its SDK initialization call.
 */
package com.rennorel.engine.components

internal object EngineNotInitializedRennoRelMessage : () -> kotlin.String {
    override fun invoke(): kotlin.String = "The Coach-AI engine has not been properly initialized. Did you forget to call CoachAISDK().initialize()?"
}
