/*
 * fromJson starts from the all-default model and swaps in one field per known key through copy, so
 * keys may come in any order or repeat, with the last one winning; unknown keys are skipped.
 * toJson writes url_id, portion_id and amount in that order.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The adapter that Moshi's code generation would write for [FoodMealJsonModel] (Moshi looks it
 * up by this name). Absent keys keep their defaults.
 */
class FoodMealJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FoodMealJsonModel>() {
    /**
     * selectName matches these keys as indexes 0, 1 and 2 and returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url_id", "portion_id", "amount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url_id")

    /**
     * javaObjectType asks for the boxed Long, whose adapter reads a JSON null as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "portion_id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "amount")

    override fun fromJson(reader: JsonReader): FoodMealJsonModel {
        // Example: an object with amount 2 and an unknown key yields url_id null, portion_id null
        // and amount 2.0.
        var model = FoodMealJsonModel()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> model = model.copy(url_id = nullableStringAdapter.fromJson(reader))
                1 -> model = model.copy(portion_id = nullableLongAdapter.fromJson(reader))
                // Double::class.java is the primitive double, so a JSON null amount fails with a
                // JsonDataException instead of keeping 0.0.
                2 -> model = model.copy(amount = doubleAdapter.fromJson(reader) ?: throw JsonDataException("amount was null at ${reader.path}"))
                -1 -> {
                    // skipName and then skipValue drop the unknown name and its whole value,
                    // nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return model
    }

    override fun toJson(writer: JsonWriter, value: FoodMealJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // When the writer's serializeNulls is off, a null value drops its name as well, so a null
        // url_id or portion_id is left out.
        writer.name("url_id")
        nullableStringAdapter.toJson(writer, value.url_id)
        writer.name("portion_id")
        nullableLongAdapter.toJson(writer, value.portion_id)
        writer.name("amount")
        doubleAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FoodMealJsonModel)"
}
