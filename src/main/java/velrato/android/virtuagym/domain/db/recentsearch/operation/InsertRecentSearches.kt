/*
 * Inserts each recent search as a new row, mapped by the injected RecentSearchMapper, and gives
 * the number inserted.
 */
package velrato.android.virtuagym.domain.db.recentsearch.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper
import javax.inject.Inject

/** Stores new recent searches for the current club; gives the number stored. */
class InsertRecentSearches(items: List<RecentSearchItem>) : AsyncDatabaseListTransaction<RecentSearchItem>(items) {

    /**
     * Has to be injected before execute; RecentSearchDataMapper does this through the database
     * operation component.
     */
    @Inject
    lateinit var recentSearchMapper: RecentSearchMapper

    /**
     * insert returns -1 on failure, so each item adds 1 or 0 to the total.
     */
    override fun executeItem(item: RecentSearchItem): Int =
        if (database.insert(RecentSearchTable.tableName, null, recentSearchMapper.toContentValues(item)) > 0) 1 else 0
}
