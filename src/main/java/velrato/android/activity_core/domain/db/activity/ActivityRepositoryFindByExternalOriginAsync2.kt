package velrato.android.activity_core.domain.db.activity

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.ExtensionsUtils
import java.util.Locale

internal class ActivityRepositoryFindByExternalOriginAsync2(
    private val origin: ExternalOrigin,
    private val repository: ActivityRepository
) {
    suspend operator fun invoke() = repository.run {
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.externalOriginColumn)
            // The lowercased name is compared against the column as stored, without LOWER, so only
            // rows stored in lowercase match. Locale.ROOT keeps the case mapping independent of
            // the device language.
            isEqualTo(origin.technicalName.lowercase(Locale.ROOT))
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
        }.build()
        val cursor = SelectDatabaseOperation(query).execute()
        ExtensionsUtils.mapToList(cursor, activityMapper)
    }
}
