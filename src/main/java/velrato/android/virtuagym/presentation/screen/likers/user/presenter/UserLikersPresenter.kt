/*
 * Supplies the user list screen with the likers of one user. The page and page size from the base
 * list presenter are passed straight to the repository, and the result is mapped into list items.
 */
package velrato.android.virtuagym.presentation.screen.likers.user.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import javax.inject.Inject

class UserLikersPresenter @Inject constructor() : UserListPresenter<UserLikersPresenter.View>() {


    /**
     * Implemented by the screen to give the id of the user whose likers are shown.
     */
    interface View : UserListPresenter.View {
        fun getUserId(): Int
    }

    @Inject
    lateinit var userCompactApiRepository: UserCompactApiRepository

    @Inject
    lateinit var mapper: UserListItemMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override suspend fun retrieveNextPage(page: Int, pageSize: Int): ApiResult<List<UserListItem>> {
        // Success data is mapped to UserListItem. Error keeps its exception, and Loading passes
        // through.
        return when (val apiResult = userCompactApiRepository.getUserLikers(view.getUserId(), page, pageSize)) {
            is ApiResult.Success -> ApiResult.Success(mapper.toUserListItems(apiResult.data))
            is ApiResult.Error -> ApiResult.Error(apiResult.exception)
            is ApiResult.Loading -> ApiResult.Loading
        }
    }

    /**
     * Records the USER_LIKERS analytics screen when the view detaches.
     */
    override fun onViewDetached() {
        analyticsInteractor.trackScreen(AnalyticsScreen.USER_LIKERS)
    }
}
