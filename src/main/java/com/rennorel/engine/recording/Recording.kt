/*
 * Reads recorded activity data from a line sequence, decoding each non-blank line into a Record
 * through the codec after an optional preprocessing step, and offers typed views over the result.
 * Apart from activityStartTime, each derived property calls the content provider and decodes again
 * on every access, so nothing is cached. Added filters only affect filteredRecords, and the
 * extension functions copy the first parameters record onto a parameter set.
 */
package com.rennorel.engine.recording

import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.internal.ActivityMetadata
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.record.ActivityMetadataRecord
import com.rennorel.engine.recording.record.ActivityParametersRecord
import com.rennorel.engine.recording.record.PublicEventRecord
import com.rennorel.engine.recording.record.Record
import com.rennorel.engine.recording.replay.ReplayVideoConfig
import com.rennorel.engine.recording.replay.ReplayVideoSource
import com.rennorel.engine.runtime.parameter.ParameterSet
import com.rennorel.engine.time.monotonicTimeFraction
import kotlin.reflect.KClass
import kotlinx.serialization.SerializationException

/**
 * Returns a new [ActivityParameterSet] instance for that [ActivitySpec], updated with the
 * parameters of the first [ActivityParametersRecord] of this [Recording].
 */
@Suppress("UNCHECKED_CAST")
fun <P : ActivityParameterSet> Recording.getActivityParameterSet(spec: ActivitySpec<P>) =
    updateActivityParameterSet(spec.instantiateConfig() as ParameterSet) as P

/**
 * first() throws NoSuchElementException when no ActivityParametersRecord exists; the given set is
 * changed in place and returned.
 */
fun <P : ParameterSet> Recording.updateActivityParameterSet(parameterSet: P): P {
    records
        .filterIsInstance<ActivityParametersRecord>()
        .first()
        .applyTo(parameterSet)

    return parameterSet
}

/**
 * Recording of an Activity.
 *
 * [records] decodes the lines provided by [fileContentProvider], ignoring blank lines;
 * lines that couldn't be decoded are passed to [invalidRecordHandler].
 */
class Recording(
    val fileContentProvider: () -> Sequence<String>,
    val codec: Codec,
    filters: List<(Record) -> Boolean> = emptyList(),
    private val invalidRecordHandler: (String, Int, SerializationException) -> Record? = DefaultInvalidRecordHandler(),
    private val recordPreprocessor: ((String, EventRecordingFormat) -> String)? = null,
) {
    /**
     * Reading it before provideArSource or provideCameraSource throws
     * UninitializedPropertyAccessException.
     */
    lateinit var replayVideoConfig: ReplayVideoConfig
    var videoSource: ReplayVideoSource? = null

    /**
     * Computed once during construction, so the content is decoded at that point; with the default
     * handler a bad line makes the constructor throw.
     */
    val activityStartTime: Double? = frames
                .firstOrNull()
            ?.timestamp

    private val mutableFilters = filters.toMutableList()
    private val mutableEventClasses = mutableSetOf<KClass<out PublicEvent>>()

    val filters: List<(Record) -> Boolean>
        get() = mutableFilters

    val expectedEventClasses: Set<KClass<out PublicEvent>>
        get() = mutableEventClasses

    /**
     * index counts only non-blank lines from zero, because blank lines are removed first: with a
     * blank first line, the second line of the file is index 0.
     */
    val records: Sequence<Record>
        get() = fileContentProvider()
            .filter { it.isNotBlank() }
            .mapIndexedNotNull { index, s ->
                try {
                    // The preprocessor gets the raw line and the codec's format, and its output is
                    // what gets decoded.
                    val preprocessed = recordPreprocessor?.invoke(s, codec.format) ?: s
                    codec.decodeFromString(Record.serializer(), preprocessed)
                } catch (e: SerializationException) {
                    invalidRecordHandler(s, index, e)
                }
            }

    /**
     * Filters are OR-combined, and with none every record passes; after addRecordFilter for one
     * class and addEventFilter for an event, records of either kind pass.
     */
    val filteredRecords: Sequence<Record>
        get() = records.filter { record ->
            mutableFilters.isEmpty() || mutableFilters.any { filter -> filter.invoke(record) }
        }

    /**
     * Both provide methods create a new ReplayVideoSource and store the config, replacing earlier
     * ones.
     */
    fun provideArSource(replayVideoConfig: ReplayVideoConfig) {
        this.videoSource = ReplayVideoSource()
        this.replayVideoConfig = replayVideoConfig
    }
  
    fun provideCameraSource(replayVideoConfig: ReplayVideoConfig) {
        this.videoSource = ReplayVideoSource()
        this.replayVideoConfig = replayVideoConfig
    }

    inline fun <reified T : Record> filterRecord(): Sequence<T> = filterRecord(T::class)

    /**
     * Reads records rather than filteredRecords, so registered filters have no effect here; the
     * cast holds because only instances of klass pass.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Record> filterRecord(klass: KClass<T>): Sequence<T> = records
        .filter { klass.isInstance(it) } as Sequence<T>

    inline fun <reified T : PublicEvent> filterEvent(): Sequence<T> = filterEvent(T::class)

    @Suppress("UNCHECKED_CAST")
    fun <T : PublicEvent> filterEvent(klass: KClass<T>): Sequence<T> = records
        .filterIsInstance<PublicEventRecord>()
        .filter { klass.isInstance(it.event) }
        .map { it.event as T }

    fun filter(predicate: (Record) -> Boolean): Sequence<Record> = records.filter(predicate)

    fun <T : Record> addRecordFilter(klass: KClass<T>) {
        mutableFilters += { record ->
            klass.isInstance(record)
        }
    }

    inline fun <reified T : Record> addRecordFilter() = addRecordFilter(T::class)

    /**
     * Also records the class in expectedEventClasses, which is why clearFilters empties both
     * collections.
     */
    fun <T : PublicEvent> addEventFilter(klass: KClass<T>) {
        mutableEventClasses.add(klass)
        addFilter { record ->
            record is PublicEventRecord && klass.isInstance(record.event)
        }
    }

    inline fun <reified T : PublicEvent> addEventFilter() = addEventFilter(T::class)

    fun addFilter(predicate: (Record) -> Boolean) {
        mutableFilters += predicate
    }

    fun clearFilters() {
        mutableEventClasses.clear()
        mutableFilters.clear()
    }

    /**
     * CameraFrame events are converted with a fixed 0.0f last argument, and distinctBy keeps only
     * the first frame per timestamp.
     */
    val frames: Sequence<ARFrameMeta>
        get() = records
            .filterIsInstance<PublicEventRecord>()
            .mapNotNull {
                when (val event = it.event) {
                    is ARFrameMeta -> event
                    is ARFrame -> ARFrameMeta(event)
                    is CameraFrame -> ARFrameMeta(event.timestamp, event.camera, event.rotation, 0.0f)
                    else -> null
                }
            }
            .distinctBy { it.timestamp }

    /**
     * On an empty recording this falls back to the current monotonic time, so it changes between
     * calls.
     */
    val beginning: Double
        get() = records.firstOrNull()?.timestamp ?: monotonicTimeFraction()

    /**
     * Default handler: it logs the line with its non-blank index and rethrows, which stops
     * iteration of records at the first bad line.
     */
    class DefaultInvalidRecordHandler : (String, Int, SerializationException) -> Record {
        override fun invoke(line: String, index: Int, exception: SerializationException): Record {
            logger.error(
                exception,
                "Error loading json entry at line: $index. Offending content: $line"
            )
            throw exception
        }

        companion object {
            private val logger by lazy { Logger("RecordingErrorHandler") }
        }
    }

    /**
     * Only the first ActivityMetadataRecord counts, and the result is null when there is none.
     */
    val activityMetadata: ActivityMetadata?
        get() = records
            .filterIsInstance<ActivityMetadataRecord>()
            .map { it.metadata }
            .firstOrNull()
}
