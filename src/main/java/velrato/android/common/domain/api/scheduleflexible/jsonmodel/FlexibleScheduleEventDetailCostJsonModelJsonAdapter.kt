/*
 * Reads and writes FlexibleScheduleEventDetailCostJsonModel with Moshi and hands the nested
 * attributes object to the adapter resolved for FlexibleScheduleEventDetailAttributeJsonModel.
 * fromJson accepts keys in any order. It treats id and attributes as required and type and
 * activity_cost_guid as optional, and it collects problems into one message set that is checked
 * after the object ends. An exception thrown by the nested read is not caught here, so it leaves
 * the call before the collected checks run.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import kotlin.KotlinNullPointerException

class FlexibleScheduleEventDetailCostJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FlexibleScheduleEventDetailCostJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "activity_cost_guid", "attributes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * type and activity_cost_guid share this adapter, and their null results are stored as they
     * are.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Resolved from moshi at construction, so the nested value is parsed by whatever adapter moshi
     * supplies for that model.
     */
    private val flexibleScheduleEventDetailAttributeJsonModelAdapter: JsonAdapter<FlexibleScheduleEventDetailAttributeJsonModel> = moshi.adapter(FlexibleScheduleEventDetailAttributeJsonModel::class.java, emptySet(), "attributes")

    override fun fromJson(reader: JsonReader):
            FlexibleScheduleEventDetailCostJsonModel {
        var id: String? = null
        var type: String? = null
        var activity_cost_guid: String? = null
        var attributes: FlexibleScheduleEventDetailAttributeJsonModel? = null

        // A key read with a null value is reported as such and not again as missing
        var id_null = false
        // Only id and attributes have null flags, since the other two fields accept null.
        var attributes_null = false

        var errors: Set<*> = emptySet<Any>()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("id", "id", reader).message
                        id_null = true
                    } else {
                        id = value
                    }
                }
                // Optional keys are assigned straight from the reader; a missing key simply leaves
                // the local null.
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> activity_cost_guid = nullableStringAdapter.fromJson(reader)
                3 -> {
                    // The nested read consumes the whole attributes value, so the loop resumes at
                    // the next key of this object.
                    val value = flexibleScheduleEventDetailAttributeJsonModelAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("attributes", "attributes", reader).message
                        attributes_null = true
                    } else {
                        attributes = value
                    }
                }
            }
        }
        reader.endObject()
        // Example: {"id":"c1","attributes":null} fails with only the unexpected-null message for
        // attributes, because the set flag suppresses a second missing-property message.
        if (!id_null && id == null) {
            errors = errors + Util.missingProperty("id", "id", reader).message
        }
        if (!attributes_null && attributes == null) {
            errors = errors + Util.missingProperty("attributes", "attributes", reader).message
        }
        if (errors.size > 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // The !! calls are backed by the checks above: a null id or attributes would already have
        // thrown.
        val result = FlexibleScheduleEventDetailCostJsonModel(
                id!!,
                type,
                activity_cost_guid,
                attributes!!
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventDetailCostJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes id, type, activity_cost_guid, then the nested attributes object through the same
        // adapters used for reading.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("activity_cost_guid")
        nullableStringAdapter.toJson(writer, value.activity_cost_guid)
        writer.name("attributes")
        flexibleScheduleEventDetailAttributeJsonModelAdapter.toJson(writer, value.attributes)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FlexibleScheduleEventDetailCostJsonModel)"
    }
}
