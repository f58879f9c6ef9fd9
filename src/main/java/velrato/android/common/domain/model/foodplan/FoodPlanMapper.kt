/*
 * Converts food plans between the API's JSON model, a food_plan row and the JSON object put back
 * to the server. Both read paths keep the days as one JSON text in content and then call
 * setTargets, which parses that text to fill protein, carbs, fat and goal weight. The write paths
 * copy content out as it is, so the targets are only ever derived from it and never stored on
 * their own.
 */
package velrato.android.common.domain.model.foodplan

import android.content.ContentValues

import android.database.Cursor
import android.provider.BaseColumns
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.util.MoshiInstance
import javax.inject.Inject

/**
 * Food plans from the v0 API's JSON and the food_plan table, and to the JSON of a put. The
 * daily targets are read from the plan's days ("protein", "carbs", "fat").
 */
class FoodPlanMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<FoodPlanJsonModel, FoodPlan>,
    Mapper.CursorMapper<FoodPlan> {

    /**
     * The days map is turned back into JSON text with Moshi. Without days, content stays empty and
     * setTargets leaves the targets untouched.
     */
    override fun fromJsonModel(model: FoodPlanJsonModel): FoodPlan {
        val content = model.days?.let { daysAdapter().toJson(it) }.orEmpty()
        // A plan_id of 0 or less becomes a null remoteId. The user is whatever UserDetails
        // reports, not a field of the JSON.
        return FoodPlan(
            remoteId = model.plan_id.takeIf { it > 0L },
            userId = UserDetails.getUserId(),
            name = model.name.orEmpty(),
            timestampStart = model.timestamp_start,
            timestampEnd = model.timestamp_end,
            timestampEdit = model.timestamp_edit,
            content = content,
            isDeleted = model.deleted == 1,
        ).also { setTargets(it) }
    }

    override fun fromJsonModels(models: List<FoodPlanJsonModel>): List<FoodPlan> = models.map { fromJsonModel(it) }

    /**
     * No name, edit time or deleted flag is read from the row, so those take the constructor's
     * defaults.
     */
    override fun fromCursor(cursor: Cursor): FoodPlan = FoodPlan(
        localId = CursorHelper.getLong(cursor, BaseColumns._ID),
        remoteId = CursorHelper.getLongOrNull(cursor, FoodPlanTable.REMOTE_ID),
        userId = CursorHelper.getInt(cursor, FoodPlanTable.USER_ID),
        timestampStart = CursorHelper.getLong(cursor, FoodPlanTable.TIMESTAMP_START),
        timestampEnd = CursorHelper.getLong(cursor, FoodPlanTable.TIMESTAMP_END),
        content = CursorHelper.getString(cursor, FoodPlanTable.CONTENT).orEmpty(),
        isDirty = CursorHelper.getBoolean(cursor, FoodPlanTable.DIRTY),
    ).also { setTargets(it) }

    fun toJsonObject(foodPlan: FoodPlan): JSONObject = JSONObject().apply {
        foodPlan.remoteId?.let { put("plan_id", it) }
        put("name", foodPlan.name)
        put("timestamp_start", foodPlan.timestampStart)
        put("timestamp_end", foodPlan.timestampEnd)
        // Empty content goes out as an empty days object. Content that is not a JSON object makes
        // JSONObject throw.
        put("days", if (foodPlan.content.isEmpty()) JSONObject() else JSONObject(foodPlan.content))
    }

    /** The columns of a plan's row; the local id is left to the table. */
    fun toContentValues(foodPlan: FoodPlan): ContentValues = ContentValues().apply {
        put(FoodPlanTable.REMOTE_ID, foodPlan.remoteId)
        put(FoodPlanTable.USER_ID, foodPlan.userId)
        put(FoodPlanTable.TIMESTAMP_START, foodPlan.timestampStart)
        put(FoodPlanTable.TIMESTAMP_END, foodPlan.timestampEnd)
        put(FoodPlanTable.CONTENT, foodPlan.content)
        put(FoodPlanTable.DIRTY, if (foodPlan.isDirty) 1 else 0)
    }

    private fun setTargets(foodPlan: FoodPlan) {
        val days = try {
            if (foodPlan.content.isEmpty()) return else JSONObject(foodPlan.content)
        } catch (e: Exception) {
            return
        }
        // With {"mon":{"protein":150}} the first key's object is read, giving 150. With
        // {"protein":120} that first value is not an object, so optJSONObject gives null and the
        // top level is read, giving 120.
        val firstDay = days.keys().asSequence().firstOrNull()?.let { days.optJSONObject(it) } ?: days
        foodPlan.protein = firstDay.optDouble("protein", 0.0).toFloat()
        foodPlan.carbs = firstDay.optDouble("carbs", 0.0).toFloat()
        foodPlan.fat = firstDay.optDouble("fat", 0.0).toFloat()
        // goal_weight is read from the top level only, and any missing number gives 0.
        foodPlan.goalWeightKg = days.optDouble("goal_weight", 0.0).toFloat()
    }

    private fun daysAdapter() = MoshiInstance.moshi.adapter<Map<String, Any?>>(
        com.squareup.moshi.Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )
}
