/*
 * Loads the history of one activity definition for the current user, newest first. It joins the
 * activity table with its definition and keeps only rows that are not deleted, are done and fall
 * on or before the end of today. It then runs the query and maps each cursor row through
 * ActivityHistoryItemMapper.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

class ActivityHistoryRepository @Inject constructor() {
    companion object {
        /**
         * Qualifies a column with its table name so it is unambiguous in the join.
         */
        private fun activityColumn(column: String) =
            "${ActivityTable.tableName}.$column"

        private fun activityDefinitionColumn(column: String) =
            "${ActivityDefinitionTable.tableName}.$column"
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityHistoryItemMapper: ActivityHistoryItemMapper

    suspend fun getItems(
        activityDefinitionId: Long
    ): List<ActivityHistoryItem> {
        // End of today rather than now, so entries later today still show but future days do not.
        val now = Timestamp.now()
            .endOfDay()
            .toLong()

        val builder = SqlQueryBuilder()
        // Only the type and the two flags are taken from the definition, since the mapper reads
        // those to pick and fill a branch.
        builder.select(
            activityColumn("*"),
            activityDefinitionColumn(ActivityDefinitionTable.typeColumn),
            activityDefinitionColumn(ActivityDefinitionTable.strengthFlagColumn),
            activityDefinitionColumn(ActivityDefinitionTable.cardioFlagColumn)
        )
        builder.from(
            ActivityTable.tableName
        )
        builder.join(
            ActivityDefinitionTable.tableName
        )
        builder.on(
            String.format(
                "%s.%s = %s.%s",
                ActivityTable.tableName,
                ActivityTable.activityDefinitionIdColumn,
                ActivityDefinitionTable.tableName,
                ActivityDefinitionTable.idColumn
            )
        )
        builder.where(
            activityColumn(ActivityTable.activityDefinitionIdColumn)
        )
        builder.equalTo(
            activityDefinitionId
        )
        builder.and(activityColumn(ActivityTable.userIdColumn))
        builder.equalTo(
            userDetails.getUserId()
        )
        builder.and(activityColumn(ActivityTable.deletedColumn))
        builder.equalTo(
            0
        )
        // Each and followed by equalTo adds one more ANDed condition, in the order written.
        builder.and(activityColumn(ActivityTable.doneColumn))
        builder.equalTo(
            1
        )
        builder.and(activityColumn(ActivityTable.timestampColumn))
        builder.condition("<=", now.toString())
        builder.orderBy(ActivityTable.timestampColumn + " DESC")
        val query = builder.build()

        val cursor = SelectDatabaseOperation(query).execute()
        return cursor.mapCursorWith(
            activityHistoryItemMapper
        )
    }
}
