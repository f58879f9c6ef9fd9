package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.compose.components.quickactions.QuickActionItem
import velrato.android.features.achievements.domain.model.achievement.Achievement

/**
 * What a user's profile screen shows: the profile, its tabs' pages, the posts and updates loaded
 * so far, and which dialog or bottom sheet is open. [profile] holds an optimistic change (a
 * follow or like) until the request behind it answers; [profileResult] the last answer.
 */
data class UserProfileState(
    val userId: Int,
    val isOwnProfile: Boolean,
    val pages: List<UserProfileViewModel.Page>,
    val hasClub: Boolean = false,
    val showSettings: Boolean = false,
    val showAchievements: Boolean = false,
    val userNamePlaceholder: String = "",
    val profileResult: ApiResult<UserProfile> = ApiResult.Loading,
    val profile: UserProfile? = null,
    val flowType: UserProfileViewModel.UploadImageFlowType = UserProfileViewModel.UploadImageFlowType.NONE,
    val needsRefresh: Boolean = false,
    val refreshed: Boolean = false,
    val isBottomSheetVisible: Boolean = false,
    val bottomSheetType: UserProfileViewModel.BottomSheetType = UserProfileViewModel.BottomSheetType.NONE,
    val dialogType: UserProfileViewModel.DialogType = UserProfileViewModel.DialogType.NONE,
    val profileStat: ProfileStat? = null,
    val isImageUploading: Boolean = false,
    val quickActions: List<QuickActionItem> = emptyList(),
    val clubContactOptions: List<ClubContactBottomSheetOptions> = emptyList(),
    val unreadNotificationCount: Int = 0,
    val canShowBodyComposition: Boolean = false,
    val trackingDevicesAreConnected: Boolean = false,
    val socialStatus: ApiResult<Any> = ApiResult.Loading,
    val socialUpdates: List<SocialUpdate> = emptyList(),
    val socialPage: Int = 1,
    val postsStatus: ApiResult<Any> = ApiResult.Loading,
    val posts: List<SocialUpdate> = emptyList(),
    val postsPage: Int = 1,
    val isRefreshing: Boolean = false,
    val achievements: List<Achievement> = emptyList(),
    /** The achievement whose detail sheet shows. */
    val achievement: Achievement? = null,
    /** A page and an achievement (its definition id) asked for from outside, such as a link; -1 for none. */
    val requestedPage: UserProfileViewModel.Page? = null,
    val requestedAchievementId: Long = -1L,
    val errorMessage: String? = null,
    val verificationMessage: String? = null,
) {
    /** Until the profile has arrived, nothing that needs it can be shown. */
    val isProfileNotLoaded: Boolean
        get() = profileResult !is ApiResult.Success

    /** A page of posts or updates is being fetched; the lists ask for no further page meanwhile. */
    val isLoading: Boolean
        get() = postsStatus is ApiResult.Loading || socialStatus is ApiResult.Loading
}
