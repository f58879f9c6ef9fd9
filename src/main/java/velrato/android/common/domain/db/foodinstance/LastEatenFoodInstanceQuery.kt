/*
 * Returns the food instance with the latest date among rows marked eaten and not deleted, or null
 * when there is none.
 */
package velrato.android.common.domain.db.foodinstance

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.CoroutineScope

internal class LastEatenFoodInstanceQuery(
	private val repository: FoodInstanceRepository
) : suspend (CoroutineScope) -> FoodInstance? {

	override suspend operator fun invoke(scope: CoroutineScope): FoodInstance? {
		val builder = SqlQueryBuilder()
		builder.from("food_instance")
		builder.where("eaten")
		builder.isEqualTo(1)
		builder.and("deleted")
		builder.isEqualTo(0)
		// With date descending and limit 1 the single row is the newest. If several rows share
		// that date, any one of them may be returned, because there is no second sort key.
		builder.orderBy("date DESC")
		builder.limit(1)
		val query = builder.build()
		return SelectDatabaseOperation(query).execute().mapCursorWith(repository.mapper()).firstOrNull()
	}
}
