/*
 * Deletes every row of the social update table in one database transaction with no where clause.
 * Unlike the group and banner tasks, it resets no sync time; FitnessCleaner runs it between the
 * groups and notification tasks.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.socialupdate.SocialUpdateTable
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import javax.inject.Inject

/** Removes the stored social updates (status messages) of the member who logs out. */
class SocialUpdateCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var socialUpdateDataMapper: SocialUpdateDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(SocialUpdateTable.tableName, null, null)
        }.execute()
    }
}
