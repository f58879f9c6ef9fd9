/*
 * Finds the latest eaten, non-deleted food instance for one eattime value within the day of the
 * given timestamp. It returns a list holding at most one row, not a nullable item, which matches
 * the input type of SelectOneFoodInstance.
 */
package velrato.android.common.domain.db.foodinstance

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.CoroutineScope

internal class FoodInstancesForEattimeOnDayQuery(
	private val timestamp: Timestamp,
	private val eattime: Int,
	private val repository: FoodInstanceRepository
) : suspend (CoroutineScope) -> List<FoodInstance> {

	override suspend operator fun invoke(scope: CoroutineScope): List<FoodInstance> {
		val builder = SqlQueryBuilder()
		builder.from("food_instance")
		builder.where("date")
		// Here both day bounds use strict comparisons, unlike the inclusive bounds in
		// FoodInstancesForDayQuery.
		builder.compare("<", timestamp.endOfDay().seconds().toInt().toString())
		builder.and("date")
		builder.compare(">", timestamp.withTime(0, 0, 0).seconds().toInt().toString())
		builder.and("deleted")
		builder.isEqualTo(0)
		builder.and("eattime")
		builder.isEqualTo(eattime)
		builder.and("eaten")
		builder.isEqualTo(1)
		// Sorting by date descending and then limiting to 1 keeps only the newest match. An empty
		// list means nothing was eaten for this eattime that day.
		builder.orderBy("date DESC")
		builder.limit(1)
		val query = builder.build()
		return SelectDatabaseOperation(query).execute().mapCursorWith(repository.mapper())
	}
}
