/*
 * Sealed base of socket messages; replies echo a message's msgId as refId.
 */
package com.rennorel.engine.web.websocket

import com.rennorel.engine.concurrent.atomics.AtomicInt
import kotlin.random.Random
import kotlinx.serialization.Serializable

@Serializable
sealed class WebSocketMessage {

    abstract val msgId: Int

    companion object {

        /**
         * Random start in 10000..99999; nextId increments before returning.
         */
        private val id = AtomicInt(Random.nextInt(10000, 100_000))

        fun nextId(): Int = id.addAndGet(1)
    }
}
