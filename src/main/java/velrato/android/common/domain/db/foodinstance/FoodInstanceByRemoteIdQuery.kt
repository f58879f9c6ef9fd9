/*
 * Looks up one food instance by its remote id, stored in inst_id, leaving out rows whose deleted
 * flag is set.
 */
package velrato.android.common.domain.db.foodinstance

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.CoroutineScope

internal class FoodInstanceByRemoteIdQuery(
	private val remoteId: Long,
	private val repository: FoodInstanceRepository
) : suspend (CoroutineScope) -> FoodInstance? {

	override suspend operator fun invoke(scope: CoroutineScope): FoodInstance? {
		val builder = SqlQueryBuilder()
		builder.from("food_instance")
		builder.where("inst_id")
		builder.isEqualTo(remoteId)
		builder.and("deleted")
		builder.isEqualTo(0)
		builder.limit(1)
		val query = builder.build()
		// The inst_id column is UNIQUE, so at most one row can match. firstOrNull turns an empty
		// cursor into null, for example when the row has not been synced yet.
		return SelectDatabaseOperation(query).execute().mapCursorWith(repository.mapper()).firstOrNull()
	}
}
