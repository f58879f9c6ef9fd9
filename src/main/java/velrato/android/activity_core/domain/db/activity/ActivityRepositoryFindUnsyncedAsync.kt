package velrato.android.activity_core.domain.db.activity

import com.dravanex.scale.wsp.ble.a_2

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith

import kotlinx.coroutines.CoroutineScope

suspend fun ActivityRepository.findUnsyncedAsync(
    scope: CoroutineScope,
): List<Activity> {
    // The scope parameter is never used; the query runs on the calling coroutine.
    val select = SqlQueryBuilder().apply {
        from(ActivityTable.tableName)
        select(ActivityTable.actinstIdColumn)
        where()
        // a_2.C is not shown here, so its condition on the deleted column must be read from its
        // own code.
        a_2.C(this, ActivityTable.deletedColumn, 0)
        orderBy(ActivityTable.timestampColumn)
        orderAscending()
    }.build()

    return SelectDatabaseOperation(select).execute().mapCursorWith(activityMapper)
}
