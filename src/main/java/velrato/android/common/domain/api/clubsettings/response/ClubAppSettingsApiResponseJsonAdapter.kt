/*
 * Reads and writes the API response envelope for club app settings: a JSON object whose only
 * recognised key is "result", holding a list of settings JSON models. fromJson scans the object's
 * keys, hands "result" to a nested list adapter and skips every other key with its value. It then
 * builds a fresh response object. toJson always writes exactly one "result" field and rejects a
 * null response object.
 */
package velrato.android.common.domain.api.clubsettings.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel

internal class ClubAppSettingsApiResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClubAppSettingsApiResponse>() {
    /**
     * The selectName index of "result" is 0, which is the branch fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    /**
     * Adapter for List<ClubAppSettingsJsonModel> with no qualifier annotations. Moshi uses
     * "result" as the field name in its error messages.
     */
    private val nullableListOfNullableEAdapter: JsonAdapter<List<ClubAppSettingsJsonModel>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ClubAppSettingsJsonModel::class.java,
        ),
        emptySet(),
        "result",
    )

    override fun fromJson(reader: JsonReader): ClubAppSettingsApiResponse {
        var result: List<ClubAppSettingsJsonModel>? = null
        // Separates a missing key from an explicit null. {"result":null} assigns null to the
        // response, while {} leaves the property at whatever value the response constructor gives
        // it.
        var resultSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For input such as {"result":[...],"extra":1}, "result" is index 0 and "extra"
            // returns -1.
            when (reader.selectName(options)) {
                0 -> {
                    result = nullableListOfNullableEAdapter.fromJson(reader)
                    resultSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed so the reader stays positioned
                    // at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The result is assigned only when the key was seen, so an absent key never overwrites the
        // default.
        return ClubAppSettingsApiResponse().apply {
            if (resultSet) {
                this.result = result
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ClubAppSettingsApiResponse?,
    ) {
        // A null response cannot be written by this adapter. Callers must wrap it with nullSafe()
        // instead.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        nullableListOfNullableEAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClubAppSettingsApiResponse)"
}
