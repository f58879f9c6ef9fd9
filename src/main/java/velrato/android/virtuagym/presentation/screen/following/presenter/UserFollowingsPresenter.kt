/*
 * Supplies pages of the users a group follows to the shared user-list screen. The base presenter
 * calls retrieveNextPage for each page, which asks the view for the group id, fetches followings
 * through the repository and maps them into list items. The view must be assigned before paging
 * starts, and injection must fill the three fields first.
 */
package velrato.android.virtuagym.presentation.screen.following.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import javax.inject.Inject

class UserFollowingsPresenter @Inject constructor() :
    UserListPresenter<UserFollowingsPresenter.View>() {
    interface View : UserListPresenter.View {
        fun getRemoteGroupId(): Int
    }


    @Inject
    lateinit var userListItemMapper: UserListItemMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userCompactApiRepository: UserCompactApiRepository

    override suspend fun retrieveNextPage(
        page: Int,
        pageSize: Int
    ): ApiResult<List<UserListItem>> {
        val result = userCompactApiRepository.getFollowings(view.getRemoteGroupId(), page, pageSize)
        // Each state is rebuilt so the result type becomes List<UserListItem>. Loading passes
        // through, and an error keeps its exception.
        return when (result) {
            is ApiResult.Success -> ApiResult.Success(userListItemMapper.toUserListItems(result.data))
            is ApiResult.Error -> ApiResult.Error(result.exception)
            is ApiResult.Loading -> ApiResult.Loading
        }
    }

    override fun onViewDetached() {
        analyticsInteractor.trackScreen(AnalyticsScreen.USER_FOLLOWING)
    }
}
