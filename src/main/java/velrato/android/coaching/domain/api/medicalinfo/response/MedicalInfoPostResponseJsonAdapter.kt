/*
 * Decodes the medical-info POST reply, requiring a non-null result object, and encodes it back as
 * a one-key JSON object. During the scan, problems are gathered into errors rather than thrown.
 * They are thrown together as one JsonDataException only after the object is closed, so the reader
 * has consumed the whole object first.
 */
package velrato.android.coaching.domain.api.medicalinfo.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoPostResponseJsonModel

class MedicalInfoPostResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MedicalInfoPostResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val medicalInfoPostResponseJsonModelAdapter: JsonAdapter<MedicalInfoPostResponseJsonModel> =
        moshi.adapter(MedicalInfoPostResponseJsonModel::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): MedicalInfoPostResponse {
        var errors: Set<String> = emptySet()
        var result: MedicalInfoPostResponseJsonModel? = null
        // Tells an explicit "result":null apart from a missing key, so each case gets exactly one
        // distinct message, not both.
        var resultWasNull = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val value = medicalInfoPostResponseJsonModelAdapter.fromJson(reader)
                    if (value == null) {
                        // Records the problem instead of throwing, so scanning goes on; if a later
                        // duplicate result key holds a real object, result is set, but the
                        // recorded error still makes decoding fail.
                        errors = errors + Util.unexpectedNull("result", "result", reader).message.orEmpty()
                        resultWasNull = true
                    } else {
                        result = value
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit null was already reported, so only report a missing property otherwise
        if (result == null && !resultWasNull) {
            // Example: {} gives one missing-property message, while {"result":null} gives only the
            // unexpected-null one.
            errors = errors + Util.missingProperty("result", "result", reader).message.orEmpty()
        }
        if (errors.isNotEmpty()) throw JsonDataException(errors.joinToString("\n"))
        // result!! cannot fail here, because a null result always added an error above and the
        // throw has already fired.
        return MedicalInfoPostResponse(
                result = result!!
        )
    }

    override fun toJson(writer: JsonWriter, value: MedicalInfoPostResponse?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        medicalInfoPostResponseJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("MedicalInfoPostResponse").append(')')
    }
}
