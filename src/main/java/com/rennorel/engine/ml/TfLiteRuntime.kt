/*
 * Singleton runtime that loads TensorFlow Lite models and reports which accelerators this device
 * can use. load turns each kind of data location into a single-buffer or multi-buffer model.
 * Bundled paths are read through AssetLoader, and resolved urls are memory-mapped read-only from
 * the file system. The accelerator set is computed once, when it is first read.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.SDK
import com.rennorel.engine.device.Device
import com.rennorel.engine.io.AssetLoader
import com.rennorel.engine.io.loadMappedBytes
import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import org.tensorflow.lite.HexagonDelegate
import org.tensorflow.lite.TensorFlowLite

internal object TfLiteRuntime : MLRuntime() {

    init {
        logger.debug { "TensorFlowLite version: ${TensorFlowLite.runtimeVersion()}" }
    }

    override val type: Type
        get() = Type.TFLite

    /**
     * The resolved branches rewrap their urls as SingleFile or MultipleFiles, so the model's path
     * is a plain location. Name, version, normalization and stateful always come from the
     * identifier.
     */
    override fun load(
        name: String,
        dataLocation: ModelDataLocation,
        identifier: ModelIdentifier
    ) = when (dataLocation) {
        is SingleFile -> {
            logger.info { "Loading model $name from default location ${dataLocation.path}" }
            TfLiteModel(
                name = name,
                path = dataLocation,
                version = identifier.version,
                bytes = AssetLoader.loadMappedBytes(dataLocation.path),
                normalization = identifier.imageNormalization,
                stateful = identifier.stateful
            )
        }

        is MultipleFiles -> {
            logger.info {
                "Loading model $name from default location ${
                    dataLocation.paths.joinToString()
                } "
            }
            TfLiteMultiModel(
                name = name,
                path = dataLocation,
                version = identifier.version,
                models = dataLocation.paths.map { AssetLoader.loadMappedBytes(it) },
                normalization = identifier.imageNormalization,
                stateful = identifier.stateful
            )
        }

        is ResolvedSingleFile -> {
            logger.info { "Loading model $name from url ${dataLocation.url}" }
            TfLiteModel(
                name = name,
                path = SingleFile(dataLocation.url),
                version = identifier.version,
                bytes = loadMappedBuffer(dataLocation.url),
                normalization = identifier.imageNormalization,
                stateful = identifier.stateful
            )
        }

        is ResolvedMultipleFiles -> {
            logger.info {
                "Loading model $name from urls ${
                    dataLocation.urls.joinToString()
                } "
            }
            TfLiteMultiModel(
                name = name,
                path = MultipleFiles(dataLocation.urls),
                version = identifier.version,
                models = loadMappedBuffers(dataLocation.urls.iterator()),
                normalization = identifier.imageNormalization,
                stateful = identifier.stateful
            )
        }
    }

    /**
     * Buffers are added in iteration order, so model indices follow the order of the urls. This
     * order decides which tensor comes first when the multi-model description merges alternatives.
     */
    private fun loadMappedBuffers(iter: Iterator<String>): List<MappedByteBuffer> {
        val elements = mutableListOf<MappedByteBuffer>()
        while (iter.hasNext()) {
            elements.add(loadMappedBuffer(iter.next()))
        }
        return elements
    }

    /**
     * The url is opened as a local file path, and the whole file length is mapped read-only.
     */
    private fun loadMappedBuffer(url: String): MappedByteBuffer {
        val file = File(url)
        val fs = RandomAccessFile(file, "r")
        return fs.channel.map(FileChannel.MapMode.READ_ONLY, 0, fs.length())
    }

    /**
     * Support is probed by creating a delegate and closing it at once. Only
     * UnsupportedOperationException is read as unsupported, and any other exception propagates.
     */
    fun isHexagonDelegateSupported(): Boolean {
        return try {
            HexagonDelegate(SDK.application.applicationContext).close()
            true
        } catch (e: UnsupportedOperationException) {
            false
        }
    }

    override fun toString(): String = "TfLite Runtime"

    /**
     * Accelerators are added in the order DSP, GPU, CPUXnnPack, CPU. Both CPU options are added on
     * every device.
     */
    override val availableAccelerator: Set<Accelerator> by lazy {
        buildSet {
            // Device.hasDSP is checked first, so the Hexagon delegate is probed only on devices
            // reporting a DSP.
            if (Device.hasDSP && isHexagonDelegateSupported()) {
                add(Accelerator.DSP)
            }

            if (Device.hasNPU) {
                // An NPU only produces this warning and is never added as an accelerator.
                logger.warn("Device has an NPU, but for now NPU on Android is disabled")
            }

            // GPU is offered only when OpenGL ES 3.1 or later is supported.
            if (Device.supportsGlEs(3, 1)) {
                add(Accelerator.GPU)
            }
            add(Accelerator.CPUXnnPack)
            add(Accelerator.CPU)
        }
    }

}
