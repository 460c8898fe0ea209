/*
 * Turns recording events into serialized text records and hands them to a subclass's writeRecord
 * through one serial dispatch queue. Callers record parameters, events, requirement fulfillments
 * and commands. Each becomes a Record and is encoded with the injected StringFormat via
 * dumpRecord. If encoding throws SerializationException, the record is dropped with a logged
 * error. Some paths encode on the caller's thread and queue only the write, while others queue
 * both steps. close joins the queue so queued work finishes before the file is reported closed.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.recording.record.ActivityCommandRecord
import com.rennorel.engine.recording.record.ActivityParametersRecord
import com.rennorel.engine.recording.record.ActivityRequirementRecord
import com.rennorel.engine.recording.record.PublicEventRecord
import com.rennorel.engine.recording.record.Record
import com.rennorel.engine.recording.serialization.SerializableAugmentedRealitySource
import com.rennorel.engine.recording.serialization.SerializableVideoSource
import com.rennorel.engine.runtime.parameter.ParameterSet
import kotlinx.serialization.SerializationException
import kotlinx.serialization.StringFormat

abstract class AbstractActivityRecorder(val serializer: StringFormat, recordingPath: String, fileName: String) {
    companion object {
        private const val name = "ActivityRecorder"

        internal val logger = Logger(name)
    }

    /**
     * 文件的查询路径
     */
    protected val filePath = "$recordingPath/$fileName"

    /**
     * 内部写入队列
     */
    val queue = DispatchQueue.serialQueue(name)

    init {
        logger.debug { "Created recording file $filePath" }
    }

    /**
     * 在后台保存当前应用状态
     */
    fun recordParametersAsync(parameterSet: ParameterSet, activityIdentifier: String?) {
        queue.async {
            // A null identifier is recorded as "anonymous", both in the snapshot and in the
            // record.
            val activityIdentifier = activityIdentifier ?: "anonymous"
            val snapshot = parameterSet.asSerializable(activityIdentifier)
            val record = ActivityParametersRecord(snapshot, activityIdentifier)

            dumpRecord(record)?.let { writeRecord(it) }
        }
    }

    /**
     * 同步保存事件记录
     */
    fun recordEvent(event: PublicEvent) {
        write(PublicEventRecord(event))
    }

    /**
     * 在后台保存需求满足记录
     */
    fun <TARGET> recordRequirementFulfillmentAsync(requirement: RequirementSpec<TARGET>, fulfillment: TARGET) {
        // Classes without a qualified name, such as anonymous or local classes, fall back to
        // "anonymous".
        val identifier = requirement.kotlinClass.qualifiedName ?: "anonymous"
        // Live AR and video sources are replaced by serializable objects that stand for them, so
        // only the kind of source is recorded, not the source itself.
        val fulfillmentRecord = when (fulfillment) {
            is AugmentedRealitySource -> SerializableAugmentedRealitySource
            is VideoSource -> SerializableVideoSource
            else -> fulfillment
        }
        write(ActivityRequirementRecord(requirement.id, identifier, fulfillmentRecord))
    }

    /**
     * 同步保存命令记录
     */
    fun recordCommandAsync(command: ActivityCommand) {
        write(ActivityCommandRecord(command))
    }

    /**
     * 把Record格式的数据转储成String格式数据交由程序写入文件
     */
    internal fun dumpRecord(record: Record): String? {
        // Encoding uses the polymorphic Record serializer, so each subclass needs a serializer
        // that the format's context can find.
        return try {
            serializer.encodeToString(Record.serializer(), record)
        }
        catch (err: SerializationException) {
            // 无法序列化数据
            logger.error(err, "Error recording ${record::class.qualifiedName}. Make sure it's serializable and all required serializers are declared in the context.")
            null
        }
    }

    /**
     * 同步写入记录
     */
    fun write(record: Record) {
        dumpRecord(record)?.let {
            // Encoding has already run on the caller's thread, so a failure is logged there and
            // nothing is queued.
            queue.async(it) { writeRecord(it) }
        }
    }

    /**
     * 异步写入记录
     */
    fun writeAsync(record: Record) {
        // Here encoding also runs on the queue, after any writes queued earlier.
        queue.async {
            dumpRecord(record)?.let { writeRecord(it) }
        }
    }

    /**
     * 把一条录制数据写入录制文件
     */
    protected abstract fun writeRecord(record: String)

    /**
     * 等待异步写入完成
     */
    open fun close() {
        // Blocks until every queued write has run.
        queue.join()
        logger.debug { "Closed recording file $filePath" }
    }
}
