package velrato.android.virtuagym.domain.db.recentsearch.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper
import javax.inject.Inject

/** Rewrites a stored recent search (by its row id), e.g. with the time it was opened again. */
class UpdateRecentSearch(private val item: RecentSearchItem) : AsyncDatabaseTransaction() {

    @Inject
    lateinit var recentSearchMapper: RecentSearchMapper

    override fun execute(): Int =
        database.update(RecentSearchTable.tableName, recentSearchMapper.toContentValues(item), "_id = ?", arrayOf(item.rowId.toString()))
}
