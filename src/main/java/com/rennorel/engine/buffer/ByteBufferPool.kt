package com.rennorel.engine.buffer

import com.rennorel.engine.lifecycle.Disposable
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A pool for reusing [ByteBuffer]'s if allocation is expensive.
 *
 * This pool is thread-safe.
 *
 * @property maxBuffers maximum of managed buffers
 * @constructor creates a new pool
 */
class ByteBufferPool(private val maxBuffers: Int) : Disposable {

    companion object {
        /**
         * With zero slots this pool never holds a buffer: take always allocates a new direct
         * buffer, and give drops whatever it is handed.
         */
        val DIRECT_ALLOCATION_POOL: ByteBufferPool = ByteBufferPool(0)
    }

    @Volatile
    private var disposed: Boolean = false
    private val buffers: Array<ByteBuffer?>

    init {
        buffers = arrayOfNulls(maxBuffers)
        repeat(maxBuffers) {
            buffers[it] = null
        }
    }

    /**
     * Take an exactly matching buffer from the pool or create a new one if not present.
     *
     * @param bufferSize the buffer size
     * @return a fitting [ByteBuffer]
     */
    @Synchronized
    fun take(bufferSize: Int): ByteBuffer {
        // Disposed or zero-slot pools bypass the slots. Buffers are direct and in native byte
        // order on every path.
        if (maxBuffers <= 0 || disposed) {
            return ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder())
        }

        repeat(maxBuffers) {
            val b = buffers[it]
            // Only an exact capacity match is reused. The slot is emptied so one buffer is never
            // handed out twice.
            if (b != null && b.capacity() == bufferSize) {
                buffers[it] = null
                return b
            }
        }

        return ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder())
    }

    /**
     * Take a buffer with at least the given size
     *
     * @param bufferSize the buffer size
     * @return a [ByteBuffer] that should have at least [bufferSize] bytes, or if pooling fails just a new allocated buffer
     */
    @Synchronized
    fun takeRelaxed(bufferSize: Int): ByteBuffer {
        if (maxBuffers <= 0 || disposed) {
            return ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder())
        }

        repeat(maxBuffers) {
            val b = buffers[it]
            // The first slot whose capacity is large enough wins, so the result can be larger than
            // bufferSize.
            if (b != null && b.capacity() >= bufferSize) {
                buffers[it] = null
                return b
            }
        }

        return ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder())
    }

    /**
     * Put the [buffer] back inside the pool.
     *
     * @param buffer the buffer after usage
     */
    @Synchronized
    fun give(buffer: ByteBuffer) {
        if (maxBuffers <= 0 || disposed) {
            return
        }
        (buffer as Buffer).clear()
        // When every slot is full, the smallest pooled buffer smaller than the incoming one is
        // replaced. With slots 64, 16 and 32, returning 48 replaces 16. If none is smaller, slot 0
        // is overwritten.
        var clearIdx = 0
        var clearSize: Int = buffer.capacity()
        repeat(maxBuffers) {
            val b = buffers[it]
            if (b == null) {
                buffers[it] = buffer
                return
            } else {
                val bufferSize = b.capacity()
                if (clearSize > bufferSize) {
                    //should replace
                    clearIdx = it
                    clearSize = bufferSize
                }
            }
        }
        buffers[clearIdx] = buffer
    }

    @Synchronized
    override fun dispose() {
        // After disposal, take always allocates and give drops buffers.
        disposed = true
        clear()
    }

    @Synchronized
    fun clear() {
        buffers.fill(null)
    }
}
