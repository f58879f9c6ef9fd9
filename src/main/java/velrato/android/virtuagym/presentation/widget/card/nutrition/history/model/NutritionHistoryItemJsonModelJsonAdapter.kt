/*
 * Converts NutritionHistoryItemJsonModel to and from JSON. Reading matches keys by their position
 * in options and gathers every explicit null into one error set, which is thrown after the whole
 * object is consumed. Only the fields that were present overwrite the defaults of a freshly built
 * model. Writing always emits all five keys.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.reactivex.internal.operators.flowable.JsonAdapterHelpers

class NutritionHistoryItemJsonModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<NutritionHistoryItemJsonModel>() {
    /**
     * The order of these names fixes the selectName indices 0–4 used by the when below. Reordering
     * them would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("calories_perc", "carbs_perc",
            "fats_perc", "proteins_perc", "date")

    /**
     * One Int adapter serves all four percentage fields. The name argument only labels this
     * adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "caloriesPerc")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "date")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("NutritionHistoryItemJsonModel").append(')')
    }

    override fun fromJson(reader: JsonReader): NutritionHistoryItemJsonModel {
        // Null-field messages are gathered here through addUnexpectedNull, so a single exception
        // can report every bad field at once.
        var errors: Set<String> = emptySet()
        // These locals start as null so that an absent key can be told apart from a present one.
        // An absent key leaves the model's default in place.
        var caloriesPerc: Int? = null
        var carbsPerc: Int? = null
        var fatsPerc: Int? = null
        var proteinsPerc: Int? = null
        var date: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val value = intAdapter.fromJson(reader)
                    // An explicit JSON null is an error, while a missing key is not. If a key
                    // appears twice, the later value wins.
                    if (value == null) {
                        errors = JsonAdapterHelpers.addUnexpectedNull("caloriesPerc", "calories_perc", reader, errors)
                    } else {
                        caloriesPerc = value
                    }
                }
                1 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonAdapterHelpers.addUnexpectedNull("carbsPerc", "carbs_perc", reader, errors)
                    } else {
                        carbsPerc = value
                    }
                }
                2 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonAdapterHelpers.addUnexpectedNull("fatsPerc", "fats_perc", reader, errors)
                    } else {
                        fatsPerc = value
                    }
                }
                3 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonAdapterHelpers.addUnexpectedNull("proteinsPerc", "proteins_perc", reader, errors)
                    } else {
                        proteinsPerc = value
                    }
                }
                4 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonAdapterHelpers.addUnexpectedNull("date", "date", reader, errors)
                    } else {
                        date = value
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with their values, so new server fields do
                    // not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs after endObject, so the reader has already moved past the whole object
        // when it throws. The messages are joined with newlines.
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // For example, {"carbs_perc": 40} yields carbsPerc 40, the other percentages 0 and date
        // "".
        val model = NutritionHistoryItemJsonModel()
        if (caloriesPerc != null) {
            model.caloriesPerc = caloriesPerc
        }
        if (carbsPerc != null) {
            model.carbsPerc = carbsPerc
        }
        if (fatsPerc != null) {
            model.fatsPerc = fatsPerc
        }
        if (proteinsPerc != null) {
            model.proteinsPerc = proteinsPerc
        }
        if (date != null) {
            model.date = date
        }
        return model
    }

    override fun toJson(writer: JsonWriter, value: NutritionHistoryItemJsonModel?): Unit {
        // A null model throws, so a caller writing nullable values needs the nullSafe() wrapper.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("calories_perc")
        intAdapter.toJson(writer, value.caloriesPerc)
        writer.name("carbs_perc")
        intAdapter.toJson(writer, value.carbsPerc)
        writer.name("fats_perc")
        intAdapter.toJson(writer, value.fatsPerc)
        writer.name("proteins_perc")
        intAdapter.toJson(writer, value.proteinsPerc)
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.endObject()
    }
}
