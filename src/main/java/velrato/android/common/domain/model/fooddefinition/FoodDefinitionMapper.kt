/*
 * Three conversions meet in FoodDefinition: fromJsonModel for server models, fromCursor for rows,
 * and toContentValues for rows going back. Nutrient values tie them together. JSON_NUTRIENTS pairs
 * each number with its NutrientValueJsonModel field. nutrientValue turns a number and a value into
 * a NutrientValue when MacroNutrient or MicroNutrient knows that number. The row keys a JSON
 * object by the number's text. Barcodes and portions have no column here. mealsAdapter and
 * JSON_NUTRIENTS are built once and only read.
 */
package velrato.android.common.domain.model.fooddefinition

import android.content.ContentValues
import android.database.Cursor
import com.squareup.moshi.Types
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodMealJsonModel
import velrato.android.common.domain.api.fooddefinition.jsonmodel.NutrientValueJsonModel
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.nutrient.MacroNutrient
import velrato.android.common.domain.model.nutrient.MicroNutrient
import velrato.android.common.domain.model.nutrient.NutrientValue
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/**
 * Food definitions from the v0 API's JSON models and from and to the food_definition rows.
 * Nutrient values are kept by nutrient number, the numbers that FoodDefinitionRequester maps back
 * to the JSON fields (in a row: a JSON object keyed by number); meal products stay the JSON
 * object text that the request body parses again. The edit time is in seconds in JSON, in millis
 * in a row.
 */
class FoodDefinitionMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<FoodDefinitionJsonModel, FoodDefinition>,
    Mapper.CursorMapper<FoodDefinition>,
    Mapper.ContentValuesMapper<FoodDefinition> {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * A definition from the server has no local id, is not dirty, and has no bitmap or portions.
     * Each JSON_NUTRIENTS pair is read through its property. A null field or an unknown number is
     * dropped, so a model with only calories and protein set gives two values. Meal products are
     * written back to JSON text by mealsAdapter. Each barcode is wrapped in one FoodBarcode.
     */
    override fun fromJsonModel(model: FoodDefinitionJsonModel): FoodDefinition = FoodDefinition(
        localId = null,
        remoteId = model.id,
        name = model.name,
        image = model.image,
        kcal = model.kcal,
        userIdOwner = model.user_id,
        clubId = model.club_id,
        nutritionValues = model.nutrition_values?.let { json ->
            JSON_NUTRIENTS.mapNotNull { (number, field) -> field.get(json)?.let { nutrientValue(number, it) } }
        }.orEmpty(),
        verified = model.verified == 1,
        allowedToAddOrEdit = model.allowed_to_add_or_edit == 1,
        type = model.type,
        mealProducts = model.meal_products?.let { mealsAdapter.toJson(it) },
        groupCode = model.group_code,
        dbId = model.db_id,
        brand = model.brand,
        description = model.description,
        searchField = model.search_field,
        urlId = model.url_id,
        barcodes = model.barcodes.orEmpty().map { FoodBarcode(false, it, 0L) },
        imageBitmap = null,
        dirty = false,
        deleted = model.deleted == 1,
        timestampEdit = Timestamp.fromSeconds(model.timestamp_edit),
        portions = emptyList(),
    )

    /**
     * One definition per model in the same order; deleted ones are kept and carry deleted = true.
     */
    override fun fromJsonModels(models: List<FoodDefinitionJsonModel>): List<FoodDefinition> =
        models.map { fromJsonModel(it) }

    /**
     * Columns are read by their literal names. A NULL nutrition_values gives an empty list. The
     * nullable group_code and db_id are read as Long and narrowed to Int. Barcodes and portions
     * always come back empty.
     */
    override fun fromCursor(cursor: Cursor): FoodDefinition = FoodDefinition(
        localId = CursorHelper.getLong(cursor, "_id"),
        remoteId = CursorHelper.getString(cursor, "id"),
        name = CursorHelper.getString(cursor, "name").orEmpty(),
        image = CursorHelper.getString(cursor, "image"),
        kcal = CursorHelper.getDouble(cursor, "kcal"),
        userIdOwner = CursorHelper.getInt(cursor, "user_id_owner"),
        clubId = CursorHelper.getInt(cursor, "club_id"),
        nutritionValues = CursorHelper.getString(cursor, "nutrition_values")?.let { text ->
            val json = JSONObject(text)
            // Each key is a nutrient number as text, for example {"208": 120.0, "203": 8.5} gives
            // two values. key.toInt() throws NumberFormatException on a key that is not a number,
            // and getDouble throws JSONException on a value that is not a number. Numbers that no
            // enum knows are dropped.
            json.keys().asSequence().mapNotNull { key -> nutrientValue(key.toInt(), json.getDouble(key)) }.toList()
        }.orEmpty(),
        verified = CursorHelper.getBoolean(cursor, "verified"),
        allowedToAddOrEdit = CursorHelper.getBoolean(cursor, "allowed_to_add_or_edit"),
        type = CursorHelper.getInt(cursor, "type"),
        mealProducts = CursorHelper.getString(cursor, "meal_products"),
        groupCode = CursorHelper.getLongOrNull(cursor, "group_code")?.toInt(),
        dbId = CursorHelper.getLongOrNull(cursor, "db_id")?.toInt(),
        brand = CursorHelper.getString(cursor, "brand"),
        description = CursorHelper.getString(cursor, "description"),
        searchField = CursorHelper.getString(cursor, "search_field"),
        urlId = CursorHelper.getString(cursor, "url_id"),
        barcodes = emptyList(),
        imageBitmap = CursorHelper.getBlob(cursor, "image_bitmap"),
        dirty = CursorHelper.getBoolean(cursor, "dirty"),
        deleted = CursorHelper.getBoolean(cursor, "deleted"),
        timestampEdit = Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit")),
        portions = emptyList(),
    )

    /**
     * Applies fromCursor across the cursor's rows through the mapCursorWith extension.
     */
    fun fromCursorToList(cursor: Cursor): List<FoodDefinition> = cursor.mapCursorWith(this)

    override fun toContentValues(entity: FoodDefinition): ContentValues = ContentValues().apply {
        // Only a positive local id is written. A new definition, with a null or 0 id, puts no _id
        // at all.
        entity.localId?.takeIf { it > 0 }?.let { put("_id", it) }
        put("id", entity.remoteId)
        put("name", entity.name)
        put("image", entity.image)
        put("kcal", entity.kcal)
        put("user_id_owner", entity.userIdOwner)
        put("club_id", entity.clubId)
        // Builds the JSON object text that fromCursor parses. An empty list writes "{}", never
        // NULL. If two values share a number, JSONObject.put keeps the later one.
        put("nutrition_values", JSONObject().also { json ->
            entity.nutritionValues.forEach { json.put(it.nutrient.nutrientNumber.toString(), it.value) }
        }.toString())
        // Booleans are stored as 1 or 0, here and in the flags below.
        put("verified", if (entity.verified) 1 else 0)
        put("allowed_to_add_or_edit", if (entity.allowedToAddOrEdit) 1 else 0)
        put("type", entity.type)
        put("meal_products", entity.mealProducts)
        put("group_code", entity.groupCode)
        put("db_id", entity.dbId)
        put("brand", entity.brand)
        put("description", entity.description)
        put("search_field", entity.searchField)
        put("url_id", entity.urlId)
        put("image_bitmap", entity.imageBitmap)
        put("dirty", if (entity.dirty) 1 else 0)
        put("deleted", if (entity.deleted) 1 else 0)
        // Stored in millis, while the JSON model gave seconds.
        put("timestamp_edit", entity.timestampEdit.toMillis())
    }

    /**
     * Reads and writes meal products as a map from string to FoodMealJsonModel. It is built once
     * per mapper at construction and is used only by fromJsonModel.
     */
    private val mealsAdapter = MoshiInstance.getInstance().adapter<Map<String, FoodMealJsonModel>>(
        Types.newParameterizedType(Map::class.java, String::class.java, FoodMealJsonModel::class.java)
    )

    /** The value of a nutrient that the app knows by its number; an unknown number gives null. */
    private fun nutrientValue(number: Int, value: Double): NutrientValue? =
        (MacroNutrient.values().asList() + MicroNutrient.values().asList())
            .firstOrNull { it.nutrientNumber == number }
            ?.let { NutrientValue(value, it) }

    private companion object {
        /**
         * Pairs a nutrient number with its JSON field, and this order sets the order of the values
         * that fromJsonModel returns. A number survives nutrientValue only if it equals the
         * nutrientNumber of a MacroNutrient or MicroNutrient.
         */
        val JSON_NUTRIENTS = listOf(
            208 to NutrientValueJsonModel::calories, 268 to NutrientValueJsonModel::kilojoule,
            203 to NutrientValueJsonModel::protein, 204 to NutrientValueJsonModel::fat,
            606 to NutrientValueJsonModel::fattyAcidsSaturated, 645 to NutrientValueJsonModel::fattyAcidsUnsaturated,
            205 to NutrientValueJsonModel::carbohydrate, 269 to NutrientValueJsonModel::sugars,
            291 to NutrientValueJsonModel::fiber, 221 to NutrientValueJsonModel::alcohol,
            303 to NutrientValueJsonModel::iron, 301 to NutrientValueJsonModel::calcium,
            304 to NutrientValueJsonModel::magnesium, 305 to NutrientValueJsonModel::phosphorus,
            306 to NutrientValueJsonModel::potassium, 307 to NutrientValueJsonModel::sodium,
            312 to NutrientValueJsonModel::copper, 309 to NutrientValueJsonModel::zinc,
            319 to NutrientValueJsonModel::vitaminA, 404 to NutrientValueJsonModel::vitaminB1,
            405 to NutrientValueJsonModel::vitaminB2, 415 to NutrientValueJsonModel::vitaminB6,
            418 to NutrientValueJsonModel::vitaminB12, 401 to NutrientValueJsonModel::vitaminC,
            328 to NutrientValueJsonModel::vitaminD, 323 to NutrientValueJsonModel::vitaminE,
            317 to NutrientValueJsonModel::selenium, 601 to NutrientValueJsonModel::cholesterol,
            431 to NutrientValueJsonModel::folic,
        )
    }
}
