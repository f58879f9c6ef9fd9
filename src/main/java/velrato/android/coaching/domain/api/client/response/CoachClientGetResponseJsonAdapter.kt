/*
 * Converts CoachClientGetResponse to and from JSON with Moshi. fromJson walks the object's names,
 * hands status to a PaginationStatusJsonModel adapter and result to a list adapter, and skips any
 * other names. Problems with status are gathered into a set of messages that is thrown as one
 * JsonDataException once the object is closed. toJson writes both fields in a fixed order.
 */
package velrato.android.coaching.domain.api.client.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.networking.api.response.PaginationStatusJsonModel
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException

class CoachClientGetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CoachClientGetResponse>() {
    /**
     * selectName returns 0 for "status", 1 for "result" and -1 for any other name, which matches
     * the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "result")

    private val statusAdapter: JsonAdapter<PaginationStatusJsonModel> =
        moshi.adapter(PaginationStatusJsonModel::class.java, emptySet(), "status")

    private val resultAdapter: JsonAdapter<List<CoachClientJsonModel>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CoachClientJsonModel::class.java),
        emptySet(), "result"
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"CoachClientGetResponse"})"

    override fun fromJson(reader: JsonReader): CoachClientGetResponse {
        var status: PaginationStatusJsonModel? = null
        var result: List<CoachClientJsonModel>? = null
        var missingProperty: Set<String> = emptySet()
        var statusIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val statusJsonObject = statusAdapter.fromJson(reader)
                    if (statusJsonObject != null) {
                        status = statusJsonObject
                    } else {
                        // An explicit JSON null for status adds an unexpected-null message, and
                        // statusIsSet stops the later check from adding a second message for the
                        // same field.
                        missingProperty = missingProperty + Util.unexpectedNull(
                            "status", "status", reader
                        ).message.orEmpty()
                        statusIsSet = true
                    }
                }
                1 -> result = resultAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // If status is empty and not set
        if (status == null && !statusIsSet) {
            // Reached only when the status key never appeared, for example in {"result": []}.
            missingProperty = missingProperty + Util.missingProperty("status", "status", reader).message.orEmpty()
        }

        if (missingProperty.isNotEmpty()) {
            throw JsonDataException(missingProperty.joinToString("\n"))
        }

        // status is non-null here because every path that leaves it null adds a message and throws
        // above.
        return CoachClientGetResponse(status!!, result)
    }

    override fun toJson(writer: JsonWriter, value: CoachClientGetResponse?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
