/*
 * Reads and writes UserConnectionGetResponse as a JSON object with a single "result" key. The list
 * itself is handled by a Moshi adapter for List<UserConnectionJsonModel>. fromJson walks the
 * object's names, decodes only "result" and skips every other key along with its value. toJson
 * always writes the "result" key and passes the possibly null list on to the list adapter.
 */
package velrato.android.features.connections.domain.api.connections.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.features.connections.domain.api.connections.jsonmodel.UserConnectionJsonModel

/**
 * JsonAdapter for [UserConnectionGetResponse].
 */
class UserConnectionGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserConnectionGetResponse>() {
    /**
     * A prepared name table: selectName returns 0 for "result" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val resultAdapter = moshi.adapter<List<UserConnectionJsonModel>>(Types.newParameterizedType(List::class.java,
            UserConnectionJsonModel::class.java), emptySet(), "result")

    override fun fromJson(reader: JsonReader): UserConnectionGetResponse {
        // Stays null if the key never appears, so a body without "result" yields a response with a
        // null list.
        var result: List<UserConnectionJsonModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "result" appears more than once, the later value overwrites the earlier one.
                0 -> result = resultAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and its value must be skipped, or the reader would be left
                    // mid-pair on the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserConnectionGetResponse(result)
    }

    override fun toJson(writer: JsonWriter, value: UserConnectionGetResponse?) {
        // Only a null response object is rejected here; the list inside it may still be null.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserConnectionGetResponse)"
    }
}
