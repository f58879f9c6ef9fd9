/*
 * Upserts club events one at a time as a list transaction. An injected mapper turns each event
 * into content values, and each row written counts as 1.
 */
package velrato.android.virtuagym.domain.db.clubevent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import javax.inject.Inject

class ReplaceClubEvents : AsyncDatabaseListTransaction<ClubEvent> {

    @Inject
    lateinit var clubEventMapper: ClubEventMapper

    /**
     * The no-argument constructor passes null items to the base transaction.
     */
    constructor() : super(null)
    constructor(items: List<ClubEvent>) : super(items)

    override fun executeItem(item: ClubEvent): Int {
        val result = database.replace(
            ClubEventTable.tableName,
            null,
            clubEventMapper.toContentValues(item)
        )

        // replace returns the new row id, or -1 on failure, so any positive id counts as one
        // written item.
        return if (result > 0) 1 else 0
    }
}
