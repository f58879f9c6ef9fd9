package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import io.reactivex.internal.operators.flowable.a_2

import kotlin.KotlinNullPointerException

/**
 * Converts a category object to and from JSON. All four keys are required and none may be null;
 * every problem found is reported together in one exception.
 */
class FlexibleScheduleEventCategoryJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FlexibleScheduleEventCategoryJsonModel>() {
    /**
     * The order here fixes the indices matched in the when branches below, so changing it means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("guid", "category_guid", "name", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "guid")

    /**
     * The Int adapter cannot return a primitive null, so a JSON null for type is caught by the
     * null check below.
     */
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

        var errors: Set<*> = emptySet<Any>()

        reader.b()
        while (reader.e()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.z()
                    reader.A()
                }
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    // A present but null value is recorded as an error, and the _null flag keeps
                    // the after-loop check from adding a second "missing" error for the same key.
                    if (value == null) {
                        errors = a_2.f("guid", "guid", reader, errors)
                        guid_null = true
                    } else {
                        guid = value
                    }
                }
                1 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = a_2.f("category_guid", "category_guid", reader, errors)
                        category_guid_null = true
                    } else {
                        category_guid = value
                    }
                }
                2 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = a_2.f("name", "name", reader, errors)
                        name_null = true
                    } else {
                        name = value
                    }
                }
                3 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = a_2.f("type", "type", reader, errors)
                        type_null = true
                    } else {
                        type = value
                    }
                }
            }
        }
        reader.d()
        // These checks run only after the whole object is read, so one pass can collect every
        // absent key, not just the first.
        if (!guid_null && guid == null) {
            errors = a_2.h("guid", "guid", reader, errors)
        }
        if (!category_guid_null && category_guid == null) {
            errors = a_2.h("category_guid", "category_guid", reader, errors)
        }
        if (!name_null && name == null) {
            errors = a_2.h("name", "name", reader, errors)
        }
        if (!type_null && type == null) {
            errors = a_2.h("type", "type", reader, errors)
        }
        // Errors are joined one per line, so a payload missing both guid and name yields a single
        // exception with two lines.
        if (errors.size > 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // The !! operators cannot throw here, because any null field has already added an error
        // and caused the throw above.
        val result = FlexibleScheduleEventCategoryJsonModel(
                guid!!,
                category_guid!!,
                name!!,
                type!!
        )

        return result
    }

    /**
     * A null model is rejected rather than written as JSON null; callers needing that must wrap
     * this adapter.
     */
    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventCategoryJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is always written, in the same order as options.
        writer.b()
        writer.f("guid")
        stringAdapter.toJson(writer, value.guid)
        writer.f("category_guid")
        stringAdapter.toJson(writer, value.category_guid)
        writer.f("name")
        stringAdapter.toJson(writer, value.name)
        writer.f("type")
        intAdapter.toJson(writer, value.type)
        writer.e()
    }

    override fun toString(): String {
        var data = "GeneratedJsonAdapter(FlexibleScheduleEventCategoryJsonModel)"
        return data
    }
}
