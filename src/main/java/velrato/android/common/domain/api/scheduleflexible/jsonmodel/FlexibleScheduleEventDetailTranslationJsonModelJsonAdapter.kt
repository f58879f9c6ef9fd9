/*
 * Reads and writes FlexibleScheduleEventDetailTranslationJsonModel, whose two text fields may both
 * be null. fromJson keeps a bit mask of the keys it has seen, so it can tell an absent description
 * from an explicit null one. It then picks the constructor call to match. name is passed in both
 * cases, even when it is missing. This adapter adds no error checks of its own.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import kotlin.KotlinNullPointerException

class FlexibleScheduleEventDetailTranslationJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FlexibleScheduleEventDetailTranslationJsonModel>() {
    /**
     * description is index 0, which matches the mask bit that its branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description", "name")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "description")

    override fun fromJson(reader: JsonReader):
            FlexibleScheduleEventDetailTranslationJsonModel {
        var description: String? = null
        var name: String? = null
        // Bit 0 of absentKeysMask is cleared when a description key is seen. The value starts as -1
        // (0xffffffff), so reading description leaves 0xfffffffe.
        var absentKeysMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so {"description":null} passes
                    // null through instead of falling back to the default.
                    description = nullableStringAdapter.fromJson(reader)
                    absentKeysMask = absentKeysMask and 0xfffffffe.toInt()
                }
                // name has no mask bit, since both constructor calls pass it.
                1 -> name = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Without a "description" key the model's default description applies
        return if (absentKeysMask == 0xfffffffe.toInt()) {
            FlexibleScheduleEventDetailTranslationJsonModel(
                    description,
                    name
            )
        } else {
            // Example: {"name":"A"} leaves the mask at -1, so this branch runs and only name is
            // supplied.
            FlexibleScheduleEventDetailTranslationJsonModel(name = name)
        }
    }

    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventDetailTranslationJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes description then name through nullableStringAdapter, the same adapter fromJson
        // reads them with.
        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FlexibleScheduleEventDetailTranslationJsonModel)"
    }
}
