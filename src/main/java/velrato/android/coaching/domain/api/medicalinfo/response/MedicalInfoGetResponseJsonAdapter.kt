/*
 * Reads and writes the medical-info GET reply as a JSON object whose only recognised key is
 * result. The list itself is handled by a list adapter taken from the Moshi instance at
 * construction. Unlike the POST adapter, this one accepts a missing or null result and builds the
 * response with a null list instead of failing.
 */
package velrato.android.coaching.domain.api.medicalinfo.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoJsonModel

class MedicalInfoGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MedicalInfoGetResponse>() {
    /**
     * selectName returns index 0 for result and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val nullableListOfMedicalInfoJsonModelAdapter: JsonAdapter<List<MedicalInfoJsonModel>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MedicalInfoJsonModel::class.java),
                emptySet(), "result")

    override fun fromJson(reader: JsonReader): MedicalInfoGetResponse {
        var result: List<MedicalInfoJsonModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result = nullableListOfMedicalInfoJsonModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader in step, so
                    // {"result":[],"x":1} still decodes.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MedicalInfoGetResponse(
                result = result
        )
    }

    override fun toJson(writer: JsonWriter, value: MedicalInfoGetResponse?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        nullableListOfMedicalInfoJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("MedicalInfoGetResponse").append(')')
    }
}
