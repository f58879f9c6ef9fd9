/*
 * Keeps the user search screen's state in BaseViewModel's flow, changing it only through setState
 * on a copy of the current SearchUsersState. loadUsers starts a search in one of two ways: it
 * filters the loaded followings in memory, or it asks the repository for page 1 on Dispatchers.IO.
 * It then picks an empty-state reason. loadNextPage requests page + 1 with the stored query and
 * appends the result, so it depends on loadUsers having set page, query and initialList first.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.model.SearchUsersState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class SearchUsersViewModel(
    state: SearchUsersState,
    val repository: UserCompactApiRepository,
    val navigator: Navigator,
    val networkDetector: NetworkDetector,
    val activity: SearchUsersActivity,
    val userDetails: UserDetails,
) : BaseViewModel<SearchUsersState>(MutableStateFlow(state)) {

    /**
     * Only emptyStateReason changes, so the previous lists and API result stay in state beside the
     * new reason.
     */
    fun showEmptyState(reason: SearchUsersState.EmptyStateReason) {
        setState(
            state.value.copy(
                emptyStateReason = reason,
            )
        )
    }

    suspend fun loadNextPage() {
        setState(state.value.copy(userApiResult = ApiResult.Loading))

        val nextPage = state.value.page + 1
        // Appending always starts from initialList, the full list loaded so far.
        val list = if (state.value.isShowingFollowings)
            state.value.initialList.toMutableList()
        else
            state.value.initialList.toMutableList()

        val usersResult = if (!state.value.isShowingFollowings) {
            // Page size is fixed at 30; after page 1 this requests page 2 with the query stored by
            // loadUsers, not newer typed text.
            repository.searchUsers(state.value.query, nextPage, 30)
        } else {
            repository.getFollowings(userDetails.userId, nextPage, 30)
        }

        // userApiResult holds only this page's items while the lists hold everything, e.g. 30
        // loaded plus 30 new gives initialList of 60 but a Success of 30.
        if (usersResult is ApiResult.Success) {
            list.addAll(usersResult.data)

            // initialList is set to the combined result, so a later local filter works on every
            // page loaded so far. While showing followings, newList keeps the current filter.
            setState(
                state.value.copy(
                    page = nextPage,
                    newList = if (state.value.isShowingFollowings)
                        list.filter { it.name.lowercase().contains(state.value.query.lowercase()) }
                    else
                        list,
                    initialList = list,
                    userApiResult = ApiResult.Success(usersResult.data),
                )
            )
        } else if (usersResult is ApiResult.Error) {
            // page is not advanced and the lists are untouched, so the next call asks for the same
            // page number again.
            setState(state.value.copy(userApiResult = ApiResult.Error(usersResult.exception)))
        }
    }

    suspend fun loadUsers(query: String) {
        // Followings are filtered locally; other searches go through the API.
        if (state.value.isShowingFollowings) {
            // Filtering always starts from initialList, so a shorter query widens results again;
            // the match is a case-insensitive substring, e.g. "an" matches "Anna".
            val filteredList = state.value.initialList
                .filter {
                    it.name.lowercase().contains(query.lowercase())
                }

            // The connection check comes first, so NO_INTERNET is shown even when matches exist in
            // memory.
            val reason = when {
                !networkDetector.isConnected() ->
                    SearchUsersState.EmptyStateReason.NO_INTERNET
                filteredList.isEmpty() ->
                    SearchUsersState.EmptyStateReason.NO_USER_FOUND
                else ->
                    SearchUsersState.EmptyStateReason.NONE
            }

            setState(
                state.value.copy(
                    query = query,
                    newList = filteredList,
                    emptyStateReason = reason,
                )
            )
        } else {
            withContext(Dispatchers.IO) {
                if (!networkDetector.isConnected()) {
                    showEmptyState(
                        SearchUsersState.EmptyStateReason.NO_INTERNET,
                    )
                    // Returning here skips storing the query, so state.value.query keeps the
                    // previous search.
                    return@withContext
                }

                // Queries under three characters, e.g. "ab", are stored but not sent, and the
                // lists stay as they were.
                if (query.length < 3 && !state.value.isShowingFollowings) {
                    setState(
                        state.value.copy(
                            query = query,
                            emptyStateReason = SearchUsersState.EmptyStateReason.QUERY_TOO_SHORT,
                        )
                    )
                    return@withContext
                }

                setState(
                    state.value.copy(
                        userApiResult = ApiResult.Loading,
                    )
                )

                val usersResult = if (!state.value.isShowingFollowings) {
                    repository.searchUsers(
                        query,
                        1,
                        30
                    )
                } else {
                    repository.getFollowings(
                        userDetails.userId,
                        state.value.page,
                        30
                    )
                }

                if (usersResult is ApiResult.Success) {
                    val reason = when {
                        usersResult.data.isEmpty() ->
                            SearchUsersState.EmptyStateReason.NO_USER_FOUND
                        else ->
                            SearchUsersState.EmptyStateReason.NONE
                    }

                    // A new search resets page to 1 and replaces both lists, dropping pages
                    // appended by loadNextPage.
                    setState(
                        state.value.copy(
                            query = query,
                            page = 1,
                            newList = usersResult.data,
                            initialList = usersResult.data,
                            userApiResult = ApiResult.Success(usersResult.data),
                            emptyStateReason = reason,
                        ),
                    )
                } else if (usersResult is ApiResult.Error) {
                    setState(
                        state.value.copy(
                            userApiResult = ApiResult.Error(usersResult.exception)
                        )
                    )

                    // A NullPointerException from the repository is shown as no users found, while
                    // userApiResult still holds the Error.
                    if (usersResult.exception is NullPointerException) {
                        showEmptyState(SearchUsersState.EmptyStateReason.NO_USER_FOUND)
                    }
                }
            }
        }
    }
}
