/*
 * Loads every live food instance whose date lies within the calendar day of the given timestamp,
 * with both bounds inclusive. The rows come back as a list in an order that puts synced rows
 * before unsynced ones.
 */
package velrato.android.common.domain.db.foodinstance

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.CoroutineScope

internal class FoodInstancesForDayQuery(
	private val timestamp: Timestamp,
	private val repository: FoodInstanceRepository
) : suspend (CoroutineScope) -> List<FoodInstance> {

	override suspend operator fun invoke(scope: CoroutineScope): List<FoodInstance> {
		val builder = SqlQueryBuilder()
		builder.from("food_instance")
		builder.where("date")
		// endOfDay and withTime(0, 0, 0) give the day's last and first moments. These are
		// converted to whole seconds as Int text, matching the integer date column.
		builder.compare("<=", timestamp.endOfDay().seconds().toInt().toString())
		builder.and("date")
		builder.compare(">=", timestamp.withTime(0, 0, 0).seconds().toInt().toString())
		builder.and("deleted")
		builder.isEqualTo(0)
		// Synced instances first, ordered by remote id; unsynced ones last
		builder.orderBy("CASE WHEN inst_id IS NULL THEN 1 else 0 END ASC, inst_id ASC")
		val query = builder.build()
		return SelectDatabaseOperation(query).execute().mapCursorWith(repository.mapper())
	}
}
