/*
 * Empties the recent search table in one transaction with no where clause and resets no sync time.
 * FitnessCleaner runs it among the member's own data, before the club tasks.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import javax.inject.Inject

/** Removes the member's recent explore searches. */
class UserRecentSearchCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var recentSearchDataMapper: RecentSearchDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(RecentSearchTable.tableName, null, null)
        }.execute()
    }
}
