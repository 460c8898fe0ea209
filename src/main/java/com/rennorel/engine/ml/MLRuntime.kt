/*
 * Defines the base that each inference runtime extends: a type tag, the accelerators it offers,
 * and an internal load that builds a Model. The companion looks runtimes up by type in MLRuntimes
 * and ranks runtime types with the preferred one first.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.logging.Logger
import kotlinx.serialization.Serializable

public abstract class MLRuntime {

    public abstract val type: Type

    public open val availableAccelerator: Set<Accelerator> = setOf(Accelerator.CPU, Accelerator.GPU)

    internal abstract fun load(
        name: String,
        dataLocation: ModelDataLocation,
        identifier: ModelIdentifier
    ): Model

    @Serializable
    public enum class Type {
        CoreML,
        TFLite,
        Test
    }

    public companion object {
        public val logger = Logger("MLRuntime")

        private val availableRuntimes = MLRuntimes

        /**
         * Uses a thread-safe delegate and starts as TFLite.
         */
        public var preferredEngine: Type by threadSafe(Type.TFLite)

        /**
         * Throws IllegalStateException when no runtime matches. Callers can check
         * isRuntimeAvailable first, as availableAccelerators does.
         */
        public fun runtime(type: Type): MLRuntime =
            availableRuntimes.find { it.type == type } ?: error("MLRuntime $type is not available")

        public fun isRuntimeAvailable(type: Type): Boolean =
            availableRuntimes.any { it.type == type }

        public fun availableAccelerators(type: Type): Set<Accelerator> =
            if (!isRuntimeAvailable(type)) setOf() else runtime(type).availableAccelerator

        public fun isAcceleratorAvailable(type: Type, accelerator: Accelerator) =
            availableAccelerators(type).contains(accelerator)

        /**
         * Example: with preferred CoreML and runtimes [TFLite, Test], the result is [CoreML,
         * TFLite, Test]. The preferred type comes first even if no runtime has it.
         */
        public fun getEngineTypesInOrderOfPreference(): List<Type> =
            preferredEngine.let { engine -> listOf(engine) + (availableRuntimes.map { it.type } - engine) }

    }

}
