package velrato.android.common.domain.db.foodplan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/**
 * Reads the user's food plans from the food plan table.
 */
class FoodPlanRepository @Inject constructor() {
    @Inject
    lateinit var foodPlanMapper: FoodPlanMapper

    /**
     * The user's plan that runs at [time] (start and end in seconds, the end included), the latest
     * started one if several do; null when none does.
     */
    suspend fun getFoodPlan(time: Timestamp, userId: Int): FoodPlan? = withContext(Dispatchers.IO) {
        val seconds = time.getSeconds()
        val query = SqlQueryBuilder()
            .selectAllFrom(FoodPlanTable.TABLE)
            .where(FoodPlanTable.USER_ID).equalTo(userId)
            .and(FoodPlanTable.TIMESTAMP_START).condition("<=", seconds)
            .and(FoodPlanTable.TIMESTAMP_END).gtEquals(seconds)
            .orderBy("${FoodPlanTable.TIMESTAMP_START} DESC")
            .limit(1)
            .build()
        SelectDatabaseOperation(query).execute().mapCursorWith(foodPlanMapper).firstOrNull()
    }
}
