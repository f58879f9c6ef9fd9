/*
 * Converts FoodBarcode to and from database rows using the columns barcode, local_food_id and
 * dirty. fromCursor reads a row back and buildContentValues writes one, so the column names in
 * both must stay in step.
 */
package velrato.android.common.domain.model.foodbarcode

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.foodbarcode.requestbody.FoodBarcodeJsonRequestBody
import javax.inject.Inject

class FoodBarcodeMapper @Inject constructor() : Mapper(), Mapper.JsonRequestBodyMapper<FoodBarcodeJsonRequestBody, FoodBarcode>, Mapper.ContentValuesMapper<Any>, Mapper.CursorMapper<FoodBarcode> {
    override fun fromCursor(cursor: Cursor): FoodBarcode {
        // A null barcode column throws here rather than yielding an object.
        val barcode = CursorHelper.getString(cursor, "barcode")!!
        val localFoodId = CursorHelper.getLong(cursor, "local_food_id")
        val isDirty = CursorHelper.getBoolean(cursor, "dirty")
        return FoodBarcode(isDirty, barcode, localFoodId)
    }

    /**
     * Any argument other than a FoodBarcode fails the cast with ClassCastException.
     */
    override fun toContentValues(obj: Any): ContentValues = buildContentValues(obj as FoodBarcode)

    public companion object {
        @JvmStatic
        public fun buildContentValues(foodBarcode: FoodBarcode): ContentValues = ContentValues().apply {
            put("barcode", foodBarcode.barcode)
            put("local_food_id", foodBarcode.localFoodId)
            // Dirty is stored as 1 or 0, which fromCursor reads back as a Boolean.
            put("dirty", if (foodBarcode.dirty) 1 else 0)
        }
    }
}
