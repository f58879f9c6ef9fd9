/*
 * Loads, on the IO dispatcher, the groups the user has joined that have no pending invitation, and
 * maps each row through GroupOverviewItemMapper. The mapper is field-injected, so injection must
 * finish before findJoined runs.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.model

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupOverviewItemRepository @Inject constructor() : Repository<GroupOverviewItem>() {
    @Inject
    lateinit var mapper: GroupOverviewItemMapper

    suspend fun findJoined(clubId: Long) = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()
        builder.select("group_id", "name", "avatar", "joined")
        builder.from("fitgroup")
        builder.where("joined")
        builder.equalTo(1)
        builder.and("pending_invitation")
        builder.equalTo(0)
        // Groups in the given club sort first (key 1, others key 2), then by club id descending,
        // then by member count descending. For example, with clubId 5 a club-5 group precedes a
        // club-9 group, whatever their sizes.
        builder.orderBy("case when club_id = " + clubId + " then 1 else 2 end", "club_id DESC", "nr_members DESC")

        val cursor = SelectDatabaseOperation(builder.build()).execute()
        cursor.mapCursorWith(mapper)
    }
}
