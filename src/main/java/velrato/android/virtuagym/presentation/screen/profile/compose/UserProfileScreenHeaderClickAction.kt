/*
 * Turns one header click on the user profile screen into its effect. Follow and like become view
 * model calls. The count buttons, settings and notification center open activities through the
 * view model's navigator, and the avatar opens the image viewer. Edit profile, pro features and
 * the report-user sheet are reached the same way. Each instance handles one action and reads the
 * view model's state only when invoke runs, so the result depends on whatever is loaded at that
 * moment.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Intent
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity

/**
 * Built once per click by UserProfileScreenHeaderClickLambda, which passes in the action to run.
 */
class UserProfileScreenHeaderClickAction(
    private val viewModel: UserProfileViewModel,
    private val headerClickAction: UserProfileViewModel.HeaderClickAction,
) {
    suspend operator fun invoke() {
        val navigator = viewModel.navigator
        val state = viewModel.state
        when (headerClickAction) {
            UserProfileViewModel.HeaderClickAction.FOLLOW ->
                viewModel.toggleUserFollow()
            UserProfileViewModel.HeaderClickAction.LIKE ->
                viewModel.likeUserProfile()
            UserProfileViewModel.HeaderClickAction.FOLLOWING -> {
                // The viewed profile's user id goes under the same extra key for the followings,
                // followers and likers screens, so all three read it from one key.
                val profileUserId = state.value.userId
                navigator.startActivityWithTransition(
                    Intent(navigator.activity, UserFollowingsActivity::class.java).apply {
                        putExtra("extra_remote_group_id", profileUserId)
                    },
                    ActivityTransition.PUSH_IN_FROM_RIGHT,
                )
            }
            UserProfileViewModel.HeaderClickAction.FOLLOWERS -> {
                val profileUserId = state.value.userId
                navigator.startActivityWithTransition(
                    Intent(navigator.activity, UserFollowersActivity::class.java).apply {
                        putExtra("extra_remote_group_id", profileUserId)
                    },
                    ActivityTransition.PUSH_IN_FROM_RIGHT,
                )
            }
            // Likes and reviews both open the likers list for this user.
            UserProfileViewModel.HeaderClickAction.LIKES, UserProfileViewModel.HeaderClickAction.REVIEWS -> {
                val profileUserId = state.value.userId
                navigator.startActivityWithTransition(
                    Intent(navigator.activity, UserLikersActivity::class.java).apply {
                        putExtra("extra_remote_group_id", profileUserId)
                    },
                    ActivityTransition.PUSH_IN_FROM_RIGHT,
                )
            }
            UserProfileViewModel.HeaderClickAction.PROFILE_IMAGE -> {
                // The cast needs profileResult to be a Success when the avatar is tapped. The
                // single avatar URL becomes a one-item list, shown from position 0.
                val result = state.value.profileResult as ApiResult.Success<UserProfile>
                navigator.openImageViewer(imagePosition = 0, listOf(result.data.avatarUrl))
            }
            UserProfileViewModel.HeaderClickAction.EDIT_PROFILE -> {
                navigator.startIntent(Intent(navigator.activity, EditProfileActivity::class.java))
                // Android applies overridePendingTransition to the activity launch just made, so
                // this must follow startIntent directly. It gives the editor its drop animation,
                // while the other screens here use PUSH_IN_FROM_RIGHT.
                navigator.activity.overridePendingTransition(R.anim.drop_from_top, R.anim.drop_to_bottom)
            }
            UserProfileViewModel.HeaderClickAction.SETTINGS, UserProfileViewModel.HeaderClickAction.OPTIONS -> {
                // Both actions are decided by showSettings: true opens the fitness settings, and
                // false shows the report-user bottom sheet.
                when (state.value.showSettings) {
                    true ->
                        navigator.startActivityWithTransition(
                            Intent(navigator.activity, FitnessSettingsActivity::class.java),
                            ActivityTransition.PUSH_IN_FROM_RIGHT,
                        )
                    false ->
                        viewModel.showBottomSheet(UserProfileViewModel.BottomSheetType.REPORT_USER)
                }
            }
            UserProfileViewModel.HeaderClickAction.BECOME_PRO -> {
                // This entry point passes no tracking location.
                navigator.openProFeatures(trackingLocation = null)
            }
            UserProfileViewModel.HeaderClickAction.NOTIFICATION_CENTER ->
                navigator.startActivityWithTransition(
                    Intent(navigator.activity, NotificationCenterActivity::class.java),
                    ActivityTransition.PUSH_IN_FROM_RIGHT,
                )
            // The screen names no action for its profile action button.
            UserProfileViewModel.HeaderClickAction.PROFILE_ACTION_BUTTON -> Unit
        }
    }
}
