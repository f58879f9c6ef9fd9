/*
 * Holds the community tab's state as one immutable value that is changed by copy. The defaults
 * describe the first moment: only the community page, the feed result still Loading, no dialog or
 * sheet, no groups and no error. Several fields hold the same feed twice: socialUpdate carries the
 * last ApiResult, while socialUpdates carries the list.
 */
package velrato.android.virtuagym.presentation.screen.home.community.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem

/**
 * The community tab of the home: its pages (feed, leaderboard, joined groups), the following feed
 * with its paging, the joined groups with their notification badges, and the dialog or bottom
 * sheet that is open.
 */
data class CommunityState(
    val pages: List<Page> = listOf(Page.COMMUNITY),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasError: Boolean = false,
    val shouldShowErrorState: Boolean = false,
    val errorMessage: String? = null,
    val email: String? = null,
    val dialogType: DialogType = DialogType.NONE,
    val bottomSheetType: BottomSheetType = BottomSheetType.NONE,
    val shouldShowBottomSheet: Boolean = false,
    val joinedGroups: List<GroupOverviewItem> = emptyList(),
    val groupBadges: Map<Int, Int> = emptyMap(),
    val overflowingGroupsCount: Int = 0,
    val socialUpdate: ApiResult<List<SocialUpdate>> = ApiResult.Loading,
    val socialUpdates: List<SocialUpdate> = emptyList(),
    val hasReachedEnd: Boolean = false,
    val noContentReason: NoContentReason = NoContentReason.NONE,
    val shouldScrollToTop: Boolean = false,
    val leaderboardPeriodOption: velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption? = null,
) {
    /**
     * Each page carries the string resource for its title and a fixed name used as the analytics
     * content type.
     */
    enum class Page(val pageTitleResId: Int, val analyticsContentType: String) {
        COMMUNITY(R.string.community_feed_title, "community"),
        LEADERBOARD(R.string.leaderboard_title, "leaderboard"),
        JOINED_GROUPS(R.string.title_my_groups, "joined_groups")
    }

    /**
     * NONE means no dialog is shown, and each other value picks one dialog.
     */
    enum class DialogType {
        NONE,
        CAMERA_PERMISSION_DENIED,
        EMAIL_NOT_VERIFIED,
        EMAIL_VERIFICATION_SENT,
        EMAIL_VERIFICATION_FAILED
    }

    /**
     * The sheet's type is kept apart from the shouldShowBottomSheet flag, so both are set to open
     * a sheet.
     */
    enum class BottomSheetType {
        NONE,
        ADD_PHOTO_OPTIONS,
        LEADERBOARD_TIMEFRAME
    }

    /**
     * NONE has neither text nor image. The other two point to the title and picture of the empty
     * screen, for no data or no connection.
     */
    enum class NoContentReason(val textResId: Int?, val imageResId: Int?) {
        NONE(null, null),
        EMPTY_DATA(R.string.empty_state_community_title, R.drawable.empty_state_group),
        NO_INTERNET(R.string.no_connection, R.drawable.ic_no_connection)
    }
}
