package velrato.android.virtuagym.presentation.screen.group.membersearch.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import javax.inject.Inject

/**
 * Supplies one page at a time of the members of the group that the screen shows, for the shared
 * user list screen.
 */
class GroupMembersPresenter @Inject constructor() : UserListPresenter<GroupMembersPresenter.View>() {

    interface View : UserListPresenter.View {
        fun getGroup(): Group
    }

    lateinit var groupMembersView: View

    @Inject
    lateinit var userListItemMapper: UserListItemMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var userCompactApiRepository: UserCompactApiRepository

    /**
     * A group without a club of its own is looked up in the club of the logged-in user.
     */
    override suspend fun retrieveNextPage(page: Int, pageSize: Int): ApiResult<List<UserListItem>> {
        val group = groupMembersView.getGroup()
        val clubId = group.clubId?.toLong() ?: userDetails.getCurrentClubId()
        return when (val result = userCompactApiRepository.getGroupMembers(group.id, clubId, page, pageSize)) {
            is ApiResult.Success -> ApiResult.Success(userListItemMapper.toUserListItems(result.data))
            is ApiResult.Error -> ApiResult.Error(result.exception)
            is ApiResult.Loading -> ApiResult.Loading
        }
    }
}
