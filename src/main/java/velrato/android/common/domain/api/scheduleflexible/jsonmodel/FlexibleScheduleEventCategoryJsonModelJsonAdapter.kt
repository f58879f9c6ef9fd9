/*
 * Converts between JSON objects and FlexibleScheduleEventCategoryJsonModel using Moshi's streaming
 * reader and writer. fromJson walks the object's keys once and matches each against a fixed name
 * table. It stores the values in nullable locals and collects every problem into an error set.
 * Missing keys are checked only after the whole object has been read, so one JsonDataException can
 * list all null and absent fields together. toJson writes the same four keys.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import kotlin.KotlinNullPointerException

class FlexibleScheduleEventCategoryJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FlexibleScheduleEventCategoryJsonModel>() {
    /**
     * Index order here is the contract with the when branches in fromJson: guid is 0,
     * category_guid 1, name 2 and type 3. Reordering this list without renumbering the branches
     * would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("guid", "category_guid", "name", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "guid")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader):
            FlexibleScheduleEventCategoryJsonModel {
        var guid: String? = null
        var category_guid: String? = null
        var name: String? = null
        var type: Int? = null

        // A key read with a null value is reported as such and not again as missing
        var guid_null = false
        var category_guid_null = false
        var name_null = false
        var type_null = false

        // Messages build up here instead of being thrown at the first problem; because this is a
        // set, an identical message added twice is kept once.
        var errors: Set<*> = emptySet<Any>()

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName leaves an unrecognised name unread and returns -1, which is why that
            // branch must skip the name before skipping its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    // A JSON null records an error but leaves guid unset, so a later non-null
                    // duplicate of the key still fills guid while the recorded error keeps the
                    // read failing.
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("guid", "guid", reader).message
                        guid_null = true
                    } else {
                        guid = value
                    }
                }
                1 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("category_guid", "category_guid", reader).message
                        category_guid_null = true
                    } else {
                        category_guid = value
                    }
                }
                2 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("name", "name", reader).message
                        name_null = true
                    } else {
                        name = value
                    }
                }
                3 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("type", "type", reader).message
                        type_null = true
                    } else {
                        type = value
                    }
                }
            }
        }
        reader.endObject()
        // Example: {"guid":null,"name":"A"} gives the unexpected-null message for guid plus
        // missing-property messages for category_guid and type, all in one exception.
        if (!guid_null && guid == null) {
            errors = errors + Util.missingProperty("guid", "guid", reader).message
        }
        if (!category_guid_null && category_guid == null) {
            errors = errors + Util.missingProperty("category_guid", "category_guid", reader).message
        }
        if (!name_null && name == null) {
            errors = errors + Util.missingProperty("name", "name", reader).message
        }
        if (!type_null && type == null) {
            errors = errors + Util.missingProperty("type", "type", reader).message
        }
        if (errors.size > 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // The !! assertions cannot fail here: any field still null has already added a message,
        // and a non-empty set has already thrown.
        val result = FlexibleScheduleEventCategoryJsonModel(
                guid!!,
                category_guid!!,
                name!!,
                type!!
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventCategoryJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written with the same adapters fromJson reads them with, so a written object
        // reads back through this adapter.
        writer.beginObject()
        writer.name("guid")
        stringAdapter.toJson(writer, value.guid)
        writer.name("category_guid")
        stringAdapter.toJson(writer, value.category_guid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FlexibleScheduleEventCategoryJsonModel)"
    }
}
