/*
 * Converts the batch-delete error model to and from JSON by hand. It matches names through an
 * Options table and reads both list fields with one shared adapter. Null values are collected as
 * error messages and reported together once the whole object has been read.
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
 * JsonAdapter for [ActivityDeleteBatchErrorJsonModel].
 */
class ActivityDeleteBatchErrorJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityDeleteBatchErrorJsonModel>() {
    /**
     * The order here sets the indexes that selectName returns: 0 is no_permission_to_delete and 1
     * is nothing_to_remove.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("no_permission_to_delete", "nothing_to_remove")

    /**
     * Both fields are List<String>, so one adapter serves both. The last argument only names a
     * field for Moshi's messages.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "no_permission_to_delete")

    override fun fromJson(reader: JsonReader): ActivityDeleteBatchErrorJsonModel? {
        var no_permission_to_delete: List<String>? = null
        var nothing_to_remove: List<String>? = null
        // Gathers one message per field that holds an explicit JSON null. This lets parsing reach
        // the end of the object before it fails.
        var missingProperty: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val value = stringListAdapter.fromJson(reader)
                    if (value == null) {
                        missingProperty = missingProperty + Util.unexpectedNull("no_permission_to_delete", "no_permission_to_delete", reader).message.orEmpty()
                    } else {
                        no_permission_to_delete = value
                    }
                }
                1 -> {
                    val value = stringListAdapter.fromJson(reader)
                    if (value == null) {
                        missingProperty = missingProperty + Util.unexpectedNull("nothing_to_remove", "nothing_to_remove", reader).message.orEmpty()
                    } else {
                        nothing_to_remove = value
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name. Without it,
                    // the loop would misread the unknown value as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If both fields were null, the exception carries both messages, one per line.
        if (missingProperty.isNotEmpty()) {
            throw JsonDataException(missingProperty.joinToString("\n"))
        }
        // A key missing from the JSON becomes an empty list. For example,
        // {"nothing_to_remove":["a"]} gives no_permission_to_delete = [] and nothing_to_remove =
        // ["a"].
        return ActivityDeleteBatchErrorJsonModel(no_permission_to_delete ?: emptyList(), nothing_to_remove ?: emptyList())
    }

    override fun toJson(writer: JsonWriter, value: ActivityDeleteBatchErrorJsonModel?) {
        // Null is rejected here. A caller that needs to write null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written in a fixed order, even when a list is empty.
        writer.beginObject()
        writer.name("no_permission_to_delete")
        stringListAdapter.toJson(writer, value.no_permission_to_delete)
        writer.name("nothing_to_remove")
        stringListAdapter.toJson(writer, value.nothing_to_remove)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ActivityDeleteBatchErrorJsonModel)"
}
