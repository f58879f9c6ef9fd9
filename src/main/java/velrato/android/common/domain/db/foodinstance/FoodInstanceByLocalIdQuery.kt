/*
 * Looks up one food instance by its local row id, leaving out rows whose deleted flag is set, and
 * maps the result through the repository's mapper.
 */
package velrato.android.common.domain.db.foodinstance

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.CoroutineScope

internal class FoodInstanceByLocalIdQuery(
	private val localId: Long,
	private val repository: FoodInstanceRepository
) : suspend (CoroutineScope) -> FoodInstance? {

	override suspend operator fun invoke(scope: CoroutineScope): FoodInstance? {
		val builder = SqlQueryBuilder()
		builder.from("food_instance")
		builder.where("_id")
		builder.isEqualTo(localId)
		builder.and("deleted")
		builder.isEqualTo(0)
		builder.limit(1)
		val query = builder.build()
		// mapCursorWith turns the cursor into a list, so firstOrNull gives null when no live row
		// has this id.
		return SelectDatabaseOperation(query).execute().mapCursorWith(repository.mapper()).firstOrNull()
	}
}
