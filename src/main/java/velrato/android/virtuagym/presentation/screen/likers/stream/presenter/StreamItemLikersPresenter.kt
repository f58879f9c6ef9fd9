/*
 * Supplies the user list screen with the people who liked one stream item, choosing the repository
 * call from the view's entity type and mapping the result into list items. The view must be set
 * before retrieveNextPage runs, because the type and the id are both read from it on each call.
 */
package velrato.android.virtuagym.presentation.screen.likers.stream.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import javax.inject.Inject

class StreamItemLikersPresenter @Inject constructor() : UserListPresenter<StreamItemLikersPresenter.View>() {

    /**
     * Implemented by the screen to report which kind of item, and which id, to load likers for.
     */
    interface View : UserListPresenter.View {
        fun getEntityType(): StreamItemLikersActivity.Type
        fun getEntityId(): Int
    }


    @Inject
    lateinit var userListItemMapper: UserListItemMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userCompactApiRepository: UserCompactApiRepository

    // Likers of a single stream item are fetched in one call, so the paging arguments are not used.
    override suspend fun retrieveNextPage(page: Int, pageSize: Int): ApiResult<List<UserListItem>> {
        // The when is exhaustive over Type, so adding a Type value requires a new branch here.
        val apiResult = when (view.getEntityType()) {
            StreamItemLikersActivity.Type.MESSAGE -> {
                userCompactApiRepository.getMessageLikers(view.getEntityId())
            }
            StreamItemLikersActivity.Type.SOCIAL_UPDATE -> {
                userCompactApiRepository.getUpdateLikers(view.getEntityId())
            }
        }

        // Only Success carries data to map. Error keeps the original exception and Loading passes
        // through; both are re-wrapped so the result type becomes a list of UserListItem.
        return when (apiResult) {
            is ApiResult.Success -> ApiResult.Success(userListItemMapper.toUserListItems(apiResult.data))
            is ApiResult.Error -> ApiResult.Error(apiResult.exception)
            is ApiResult.Loading -> ApiResult.Loading
        }
    }

    /**
     * The analytics screen event is sent when the view detaches, not when it attaches.
     */
    override fun onViewDetached() {
        analyticsInteractor.trackScreen(AnalyticsScreen.STREAM_ITEM_LIKERS)
    }
}
