/*
 * Reads, saves and clears the explore search's recent results in a local table scoped to the
 * user's current club id. Reads and deletes run on the IO dispatcher. Rows come back as result
 * items under a RECENT header. Saves stamp the current time, so the newest-first read shows the
 * latest one on top.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchRepository
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper
import javax.inject.Inject

/**
 * The explore search's recent searches of the active club: a result the member opens is kept,
 * the newest ones are shown while no query is typed, and they can be cleared.
 */
class RecentSearchInteractor @Inject constructor() {

    companion object {
        /**
         * Only the read is capped; saveRecentSearch deletes nothing itself, so older rows stay in
         * the table but are not shown.
         */
        const val MAX_RECENT_SEARCHES = 5
    }

    @Inject lateinit var recentSearchRepository: RecentSearchRepository
    @Inject lateinit var recentSearchDataMapper: RecentSearchDataMapper
    @Inject lateinit var recentSearchMapper: RecentSearchMapper
    /**
     * Supplies the club id that scopes both the read and the delete.
     */
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /** A header, the newest recent searches and the clear row; empty when there are none. */
    suspend fun getRecentSearchItems(): List<ListItem> = withContext(Dispatchers.IO) {
        // Sorted newest first and limited to MAX_RECENT_SEARCHES, so with eight stored rows only
        // the five latest come back.
        val query = SqlQueryBuilder()
            .selectAllFrom(RecentSearchTable.tableName)
            .where("club_id").equalTo(userDetails.getClubId())
            .orderBy("timestamp DESC")
            .limit(MAX_RECENT_SEARCHES)
            .build()
        // use closes the cursor even if mapping a row throws.
        val recentSearches = SelectDatabaseOperation(query).execute().use { cursor ->
            val items = ArrayList<RecentSearchItem>()
            while (cursor.moveToNext()) {
                items.add(recentSearchMapper.fromCursor(cursor))
            }
            items
        }
        // No rows means no header and no clear row either.
        if (recentSearches.isEmpty()) {
            emptyList()
        } else {
            val header = ExploreSearchListHeaderItem(
                headerTitle = resourceRetriever.getString(R.string.explore_search_recent),
                headerLinkText = null,
                headerNeedsPremiumLock = false,
                headerType = ExploreSearchListHeaderItem.HeaderType.RECENT
            )
            // Three stored searches give five items: the header, three results and the clear row.
            listOf(header) + recentSearches.map { toResultItem(it) } + ExploreSearchClearRecentItem
        }
    }

    /** Keeps an opened result as the newest recent search. */
    suspend fun saveRecentSearch(item: ExploreSearchListResultItem) {
        // videoId wins as the remote id, while workoutId is always stored as the local id. A
        // workout result therefore keeps its id in both columns.
        val remoteId = item.videoId ?: item.workoutId
        recentSearchDataMapper.insert(
            listOf(
                RecentSearchItem(
                    rowId = null,
                    type = item.resultType,
                    localId = item.workoutId,
                    remoteId = remoteId,
                    imageId = item.thumbnailUrl,
                    title = item.title,
                    isPro = item.needsPremiumUnlock,
                    timestamp = Timestamp.Factory.now()
                )
            )
        )
    }

    /**
     * Deletes only the current club's rows, passing the club id as a bound text argument. The
     * result is the count of the cursor the operation returns, which is closed by use.
     */
    suspend fun clearRecentSearches() = withContext(Dispatchers.IO) {
        RawDatabaseOperation(
            "DELETE FROM ${RecentSearchTable.tableName} WHERE club_id = ?",
            arrayOf(userDetails.getClubId().toString())
        ).execute().use { it.count }
    }

    /**
     * Reverses saveRecentSearch: remoteId goes back into videoId and localId into workoutId.
     * Subtitle, description and content ids are not stored, so they come back empty.
     */
    private fun toResultItem(recent: RecentSearchItem) = ExploreSearchListResultItem(
        headerType = ExploreSearchListHeaderItem.HeaderType.RECENT,
        resultType = recent.type,
        workoutContentIds = null,
        workoutId = recent.localId,
        videoId = recent.remoteId,
        thumbnailUrl = recent.imageId,
        title = recent.title,
        subtitle = "",
        needsPremiumUnlock = recent.isPro
    )
}
