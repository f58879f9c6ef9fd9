package velrato.android.activity_core.domain.db.activity

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.activity_core.domain.model.activity.Activity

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
        // Never sent: no server-side activity instance id yet.
        where(ActivityTable.actinstIdColumn)
        isNull()
        // a_2.appendStringAndIntArg adds "deleted = 0", so rows waiting on deletion are left out.
        a_2.appendStringAndIntArg(this, ActivityTable.deletedColumn, 0)
        orderByAsc(ActivityTable.timestampColumn)
    }.build()

    return SelectDatabaseOperation(select).execute().mapCursorWith(activityMapper)
}
