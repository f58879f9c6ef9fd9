/*
 * Reads and writes one pause object by hand: fromJson walks the keys in any order, keeps the last
 * value seen for each and builds the model after the loop, while toJson always writes both keys,
 * with ts_end as JSON null when it is absent.
 */
package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The adapter that Moshi's code generation would write for [TrainingSessionPauseJsonModel]
 * (Moshi looks it up by this name).
 */
class TrainingSessionPauseJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<TrainingSessionPauseJsonModel>() {
    /**
     * The position in this list is what selectName returns: 0 for ts_start, 1 for ts_end, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ts_start", "ts_end")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "ts_start")

    /**
     * javaObjectType gives the boxed Long, whose adapter accepts a JSON null for ts_end.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "ts_end")

    override fun fromJson(reader: JsonReader): TrainingSessionPauseJsonModel {
        var start: Long? = null
        var end: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for ts_start fails here at once; a missing key fails only after the
                // loop.
                0 -> start = longAdapter.fromJson(reader) ?: throw JsonDataException("ts_start was null at ${reader.path}")
                1 -> end = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"ts_end":5} never sets start and throws here, while {"ts_start":1} yields
        // a pause with a null end.
        return TrainingSessionPauseJsonModel(start ?: throw JsonDataException("ts_start missing at ${reader.path}"), end)
    }

    override fun toJson(writer: JsonWriter, value: TrainingSessionPauseJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ts_start")
        longAdapter.toJson(writer, value.ts_start)
        writer.name("ts_end")
        nullableLongAdapter.toJson(writer, value.ts_end)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TrainingSessionPauseJsonModel)"
}
