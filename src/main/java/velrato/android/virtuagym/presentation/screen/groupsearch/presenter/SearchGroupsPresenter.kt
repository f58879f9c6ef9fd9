/*
 * Loads group search results page by page and turns them into list rows for the View. A query from
 * the search bus is stored in searchQuery and restarts loading at page 1. Later pages come from
 * addNextPage calls with higher page numbers. Each request captures the query it was started with,
 * and its result or failure is dropped if searchQuery has changed by the time it completes. Page 1
 * replaces the list or shows the empty state, while later pages are appended.
 */
package velrato.android.virtuagym.presentation.screen.groupsearch.presenter

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.groupsearch.model.SearchGroupsItem
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class SearchGroupsPresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var groupMapper: GroupMapper

    lateinit var view: View

    var searchQuery: String? = null

    @Inject
    lateinit var searchGroupsBus: SearchGroupsBus

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    val subscriptions = CompositeSubscription()

    fun addNextPage(page: Int) {
        val query = searchQuery
        // A null response body or result triggers the !! and throws, and a failed cast throws too;
        // the catch below handles these like a network failure.
        scope.launch {
            try {
                val response = apiClient.groupApiClient.searchGroup(query, 30, page, userDetails.getUserId(), userDetails.getUserId())
                val groups = groupMapper.fromJsonModels(response.body()!!.result!!) as ArrayList<Group>
                // Drops answers to an outdated query: if "ru" is still loading when "run" arrives,
                // the late "ru" page is ignored and does not overwrite the newer list.
                if (query != searchQuery) return@launch
                handleGroupsResult(this@SearchGroupsPresenter, groups, page)
            } catch (throwable: Throwable) {
                Logger.logException(throwable)
                if (query != searchQuery) return@launch
                view.hideLoader()
                // A failure on a later page keeps the rows already shown; only a failed first page
                // switches to the empty state.
                if (page == 1) {
                    view.showEmptyState()
                    view.showEmptyMessage()
                }
            }
        }
    }

    /**
     * A new query from the search bar starts the search again from the first page.
     */
    fun onSearchGroupsBusSignal(query: String) {
        searchQuery = query
        view.showRetry()
        addNextPage(1)
    }

    interface View {
        fun showGroups(images: List<SearchGroupsItem>)
        fun appendGroups(images: List<SearchGroupsItem>)
        fun showEmptyState()
        fun hideEmptyState()
        fun showContent()
        fun showEmptyMessage()
        fun showRetry()
        fun hideLoader()
        val isShowOnlyPostable: Boolean
    }

    companion object {
        /**
         * Builds rows in server order, keeping only groups the user is a member of and may post in
         * when the view asks for postable groups only. On page 1, an empty filtered list shows the
         * empty message instead of content. On later pages the list is appended even when
         * filtering left nothing, so for example a page of 30 groups with no postable ones appends
         * an empty list.
         */
        private fun handleGroupsResult(searchGroupsPresenter: SearchGroupsPresenter, groups: ArrayList<Group>, page: Int) {
            val searchGroupsItems = ArrayList<SearchGroupsItem>()
            val onlyPostable = searchGroupsPresenter.view.isShowOnlyPostable
            for (group in groups) {
                val imageItem = SearchGroupsItem(group.id, group.name, group.subtitle, group.count, group.avatar, group.clubId)
                if (onlyPostable) {
                    if (group.isMember() && group.isPostingAllowed) {
                        searchGroupsItems.add(imageItem)
                    }
                } else {
                    searchGroupsItems.add(imageItem)
                }
            }
            searchGroupsPresenter.view.hideLoader()
            if (page == 1) {
                if (searchGroupsItems.isNotEmpty()) {
                    searchGroupsPresenter.view.hideEmptyState()
                    searchGroupsPresenter.view.showContent()
                    searchGroupsPresenter.view.showGroups(searchGroupsItems)
                } else {
                    searchGroupsPresenter.view.showEmptyState()
                    searchGroupsPresenter.view.showEmptyMessage()
                }
            } else {
                searchGroupsPresenter.view.appendGroups(searchGroupsItems)
            }
        }
    }
}
