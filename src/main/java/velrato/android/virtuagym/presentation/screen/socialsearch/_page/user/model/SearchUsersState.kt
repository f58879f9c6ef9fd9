package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.virtuagym.R

/**
 * What the user search screen shows. [initialList] holds every user loaded so far and [newList]
 * the ones shown now (the same, unless the followings are filtered locally by [query]).
 */
data class SearchUsersState(
    val query: String = "",
    val page: Int = 1,
    val initialList: List<UserCompact> = emptyList(),
    val newList: List<UserCompact> = emptyList(),
    val userApiResult: ApiResult<List<UserCompact>>? = null,
    val emptyStateReason: EmptyStateReason = EmptyStateReason.NONE,
    val isShowingFollowings: Boolean = false,
    val requiredShadow: Boolean = false,
) {
    enum class EmptyStateReason(@StringRes val textResId: Int?, @DrawableRes val iconResId: Int?) {
        NONE(null, null),
        NO_INTERNET(R.string.error_message_no_internet_connection, R.drawable.ic_no_connection),
        NO_USER_FOUND(R.string.no_results_message, R.drawable.ic_search),
        QUERY_TOO_SHORT(R.string.search_users, R.drawable.ic_search),
    }

    companion object {
        val init = SearchUsersState()
    }
}
