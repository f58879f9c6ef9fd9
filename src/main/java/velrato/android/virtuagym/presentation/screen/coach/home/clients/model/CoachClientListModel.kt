/*
 * Builds paged flows of the coach's club clients for list screens, loading each page from the
 * repository by offset and limit. getAllClientListItemsFlow turns the saved sort option into
 * currentSortQuery before it creates the pager. getSelectableClientListItemsFlow reuses that
 * field, so it must run after currentSortQuery has been set, or the lateinit read throws when a
 * page loads. searchQuery and the sort are both read at each page load.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.model

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.adapter.DatabasePagingSource
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.CoachClientSelectInteractor
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class CoachClientListModel @Inject constructor() {
    companion object {
        const val PAGE_SIZE = 30
    }

    var searchQuery: String? = null
    lateinit var currentSortQuery: SortingOptions

    @Inject
    lateinit var repository: CoachClientRepository

    @Inject
    lateinit var dataMapper: CoachClientDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var selectInteractor: CoachClientSelectInteractor

    /**
     * Holds the source most recently built by the pager's factory; invalidating it makes the pager
     * build a fresh one that reads the current searchQuery.
     */
    var pagingSource: PagingSource<Int, CoachClientListItem>? = null

    private suspend fun loadClientListItems(offset: Int, pageSize: Int, sortingOptions: SortingOptions): List<CoachClientListItem> {
        return repository.findByQueryForClubAsync(
            clubId = userDetails.getClubId(),
            query = searchQuery,
            sortBy = sortingOptions.technicalName,
            offset = offset,
            limit = pageSize,
        ).map { coachClient ->
            CoachClientListItem(coachClient)
        }
    }

    fun getAllClientListItemsFlow(): Flow<PagingData<CoachClientListItem>> {
        val sharedPrefs = VelratoAppBase.prefs
        val selectedSortingOptionName = sharedPrefs.getCoachClientSortingOption()

        // Checks the options in order and stops at the first match, so a saved "last_online" ends
        // at LAST_ONLINE, while any value matching none of the first three ends at BIRTHDAY.
        currentSortQuery = SortingOptions.FIRST_NAME
        if (selectedSortingOptionName != currentSortQuery.technicalName) {
            currentSortQuery = SortingOptions.LAST_NAME
            if (selectedSortingOptionName != currentSortQuery.technicalName) {
                currentSortQuery = SortingOptions.LAST_ONLINE
                if (selectedSortingOptionName != currentSortQuery.technicalName) {
                    currentSortQuery = SortingOptions.BIRTHDAY
                }
            }
        }
        // The lambda reads currentSortQuery at each load, not once when the flow is created.
        return createPagedFlow { offset, pageSize ->
            loadClientListItems(offset, pageSize, currentSortQuery)
        }
    }

    fun createPagedFlow(loadFunction: suspend (Int, Int) -> List<CoachClientListItem>): Flow<PagingData<CoachClientListItem>> {
        // PAGE_SIZE goes to both the config and the source, which keeps the two page sizes equal.
        return Pager(
            config = PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false),
            pagingSourceFactory = {
                DatabasePagingSource(loadFunction = loadFunction, pageSize = PAGE_SIZE)
                    .also { pagingSource = it }
            }
        ).flow
    }

    fun getSelectableClientListItemsFlow(): Flow<PagingData<CoachClientListItem>> {
        return createPagedFlow { offset, pageSize ->
            filterSelectableClients(loadClientListItems(offset, pageSize, currentSortQuery))
        }
    }

    // Keeps only selectable clients and marks the ones that are already selected.
    private fun filterSelectableClients(items: List<CoachClientListItem>): List<CoachClientListItem> {
        // Takes a snapshot of the selected ids on each page load, so changes to the selection only
        // show after a reload.
        val selectedClientIds = selectInteractor.selectedItems.toMutableList().map { it.id }
        // This sequence is lazy, so the filter runs once in the loop and again in toList. Both
        // passes yield the same item objects, so the isSelected flags set in the loop survive into
        // the returned list.
        val selectableClients = items.asSequence().filter { it.coachClient.isSelectable() }
        for (item in selectableClients) {
            item.isSelected = selectedClientIds.contains(item.id)
        }
        return selectableClients.toList()
    }

    enum class SortingOptions(val technicalName: String) {
        FIRST_NAME("first_name"),
        LAST_NAME("last_name"),
        LAST_ONLINE("last_online"),
        BIRTHDAY("birthday")
    }
}
