/*
 * Converts the batch-delete result model to and from JSON. It reads successes through a list
 * adapter and errors through the adapter Moshi supplies for the error model. A null successes
 * value is collected and thrown after the object closes, while a null errors value is kept.
 */
package velrato.android.activity_core.domain.api.activity.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [ActivityDeleteBatchJsonModel].
 */
class ActivityDeleteBatchJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityDeleteBatchJsonModel>() {
    /**
     * The indexes follow this order: 0 is successes and 1 is errors.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("successes", "errors")

    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "successes")
    /**
     * Moshi resolves this adapter at construction time, so the error model must have an adapter
     * available from the same Moshi instance.
     */
    private val errorModelAdapter: JsonAdapter<ActivityDeleteBatchErrorJsonModel> = moshi.adapter(ActivityDeleteBatchErrorJsonModel::class.java, emptySet(), "errors")

    override fun fromJson(reader: JsonReader): ActivityDeleteBatchJsonModel? {
        var successes: List<String>? = null
        var errorModel: ActivityDeleteBatchErrorJsonModel? = null
        var missingProperty: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val value = stringListAdapter.fromJson(reader)
                    if (value == null) {
                        missingProperty = missingProperty + Util.unexpectedNull("successes", "successes", reader).message.orEmpty()
                    } else {
                        successes = value
                    }
                }
                // There is no null check here. Both {"errors":null} and a missing key leave
                // errorModel null, and that is passed to the model unchanged.
                1 -> errorModel = errorModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the value of an unknown key, so the next pass of the loop starts at a
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The only message this can hold is the one for successes being null.
        if (missingProperty.isNotEmpty()) {
            throw JsonDataException(missingProperty.joinToString("\n"))
        }
        // A missing successes key gives an empty list. For example, {"errors":{}} gives successes
        // = [] plus the parsed error model.
        return ActivityDeleteBatchJsonModel(successes ?: emptyList(), errorModel)
    }

    override fun toJson(writer: JsonWriter, value: ActivityDeleteBatchJsonModel?) {
        // This adapter fails on null input instead of writing a JSON null.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written every time, in a fixed order: successes first, then errors.
        writer.beginObject()
        writer.name("successes")
        stringListAdapter.toJson(writer, value.successes)
        writer.name("errors")
        errorModelAdapter.toJson(writer, value.errors)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ActivityDeleteBatchJsonModel)"
}
