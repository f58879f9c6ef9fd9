package velrato.android.virtuagym.domain.cleaner.task.coach

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import javax.inject.Inject

/**
 * Removes the coach's clients and what was synced of them: their plan instances, body metrics
 * (those with a target) and club events, i.e. the rows of other users than the one logged in.
 * Runs at logout and when the coach switches club.
 */
class CoachClientsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    suspend fun clean() {
        val ownUserId = arrayOf(UserDetails.getUserId().toString())
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int {
                var rows = database.delete("coach_client", null, null)
                rows += database.delete("plan_instance", "user_id IS NOT NULL AND user_id != ?", ownUserId)
                rows += database.delete(BodyMetricTable.tableName, "${BodyMetricTable.targetColumn} IS NOT NULL AND ${BodyMetricTable.targetColumn} != ?", ownUserId)
                rows += database.delete(ClubEventTable.tableName, "${ClubEventTable.userId} IS NOT NULL AND ${ClubEventTable.userId} != ?", ownUserId)
                return rows
            }
        }.execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.COACH_CLIENT)
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS)
    }
}
