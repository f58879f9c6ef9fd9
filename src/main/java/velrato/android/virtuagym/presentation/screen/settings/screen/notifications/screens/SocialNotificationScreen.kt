/*
 * Shows the social push-notification settings as a list of switches that are backed by
 * FitnessSettingsNotificationViewModel. The screen reads its state from the view model. On each
 * resume it asks the view model to refresh the network flag and starts loading the settings. The
 * state then picks one of three views: no network, a loader, or the option list. Each toggle
 * reports the option and its new value to the view model. The Save action sends the settings and
 * then leaves the screen.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.NoNetworkState
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.ErrorDialogComposable
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState
import kotlinx.coroutines.launch

/**
 * Renders whatever the current state holds and keeps no state of its own beyond scroll and
 * interaction objects, so both the view model and the navController must outlive this composable.
 */
@Composable
fun SocialNotificationScreen(viewModel: FitnessSettingsNotificationViewModel, navController: NavController) {
    // The branch choice, the dialogs and every switch value below are read from this one state
    // value.
    val state = viewModel.subscribeToState()
    // One scroll state is shared by the column, NoNetworkState and the top bar, which raises its
    // elevation once the content is scrolled by at least one pixel.
    val scrollState = rememberScrollState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()

    // Remembered so the same source survives recomposition; together with indication = null it
    // makes the Save text clickable without a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    val themePrimaryColor = primaryColor()
    val themeAccentColor = accentColor()

    // Forwards lifecycle events of the hosting screen to the view model
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME is handled, so every return to the foreground checks the network again
        // and starts another settings load.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.updateNetworkConnected()
                    // The coroutine belongs to the composition scope, so it is cancelled once this
                    // screen leaves composition.
                    coroutineScope.launch { observeSocialNotificationSettings(viewModel) }
                }
                else -> Unit
            }
        }
        // addObserver replays the events up to the current state, so a screen that is already
        // resumed loads its settings right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Because the effect is keyed on lifecycleOwner, a new owner disposes this observer before
        // a fresh one is registered, so events are never forwarded twice.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    val backgroundColor = colorResource(id = R.color.color_background)

    Scaffold(
        topBar = {
            CustomTopAppBar(
                topBarTitle = stringResource(id = R.string.notification_settings_social),
                byVelratoIcon = R.drawable.ic_logo_by_velrato,
                byVelratoIconTint = R.color.blue,
                appBarElevation = scrollState.value > 0,
                actions = {
                    Text(
                        text = stringResource(id = R.string.save),
                        color = themeAccentColor,
                        modifier = Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            coroutineScope.launch {
                                // Saving and leaving run in one coroutine, so the screen is popped
                                // only after the settings are sent; popping first would cancel the
                                // composition-scoped coroutine and could abandon the save.
                                viewModel.sendPutRequestForUserSettings()
                                navController.popBackStack()
                            }
                        }
                    )
                }
            ) {
                // Back navigation pops straight away without calling
                // sendPutRequestForUserSettings, unlike the Save action.
                navController.popBackStack()
            }
        },
        containerColor = backgroundColor
    ) { contentPaddingValues ->
        when {
            // The order of these checks decides priority: if isNetworkAvailable is false and
            // isLoading is true, the no-network view wins and no loader is shown.
            !state.isNetworkAvailable -> {
                NoNetworkState(color = themePrimaryColor, scrollState = scrollState)
            }
            state.isLoading -> {
                // The Box centres the loader horizontally. The Row fills the height so that
                // align(CenterVertically) can centre it vertically as well.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Row(
                        Modifier.fillMaxHeight()
                    ) {
                        BrandAwareLoader(
                            modifier = Modifier.align(alignment = Alignment.CenterVertically),
                            color = themePrimaryColor
                        )
                    }
                }
            }
            else -> {
                // The modifiers stack: the system bar insets, then the Scaffold content padding,
                // then an extra top card padding are all added before the options are drawn.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .padding(contentPaddingValues)
                        .padding(top = dimensionResource(id = R.dimen.padding_card_vertical)),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The saving dialog is drawn inside the list column, so the options stay
                    // composed under it while the request runs.
                    if (state.isSaving) {
                        CircularLoadingDialog(R.string.saving, themePrimaryColor, false)
                    }
                    // An empty string means there is no error; any other value keeps the dialog up
                    // until the view model clears it through clearErrorMessage.
                    if (state.errorMessage != "") {
                        // Dismissing the dialog and pressing OK do the same thing: both clear the
                        // message through the view model, and that hides the dialog on the next
                        // state.
                        ErrorDialogComposable(
                            errorMessage = state.errorMessage,
                            submitButtonText = R.string.ok_button,
                            backgroundColor = colorResource(id = R.color.blue),
                            accentColor = themeAccentColor,
                            dismissAction = {
                                viewModel.clearErrorMessage()
                            },
                            onSubmitClick ={
                                viewModel.clearErrorMessage()
                            }
                        )
                    }
                    // The options are rebuilt on every recomposition of this column, so each
                    // switch reflects the latest state flags.
                    val settingsOptions = createSocialNotificationOptions(viewModel, state, themePrimaryColor)

                    SettingsListCard(settingsOptions)
                }
            }
        }
    }

}

/**
 * Builds ten rows. Each triple pairs a title resource, the matching flag from the state and the
 * UserSettingsOption key, and the list order is the display order. Tapping a row sends the
 * negation of the current flag, while the switch sends the value it reports. Both paths therefore
 * ask for the same change: with isLikesEnabled true, either one calls onSettingToggled(false,
 * PUSH_SOCIAL_LIKES). The switch stays controlled by checked, so it only moves once the view model
 * updates the state.
 */
@Composable
private fun createSocialNotificationOptions(
    viewModel: FitnessSettingsNotificationViewModel,
    state: SettingsNotificationState,
    themePrimaryColor: Color
): List<SettingsOption> = listOf(
    Triple(R.string.notification_setting_title_likes, state.isLikesEnabled, UserSettingsOption.PUSH_SOCIAL_LIKES),
    Triple(R.string.notification_setting_title_social_following, state.isNewFollowerEnabled, UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER),
    Triple(R.string.notification_setting_title_private_message, state.isPrivateMessageEnabled, UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE),
    Triple(R.string.notification_setting_title_profile_reaction, state.isNewMessageOnProfileEnabled, UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION),
    Triple(R.string.notification_setting_title_blog_comment, state.isCommentOnBlogsEnabled, UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG),
    Triple(R.string.notification_setting_title_blog_comment_reply, state.isCommentOnBlogCommentEnabled, UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT),
    Triple(R.string.notification_setting_title_group_message, state.isNewGroupMessageEnabled, UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG),
    Triple(R.string.notification_setting_title_group_message_comment, state.isCommentOnGroupMessagesEnabled, UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG),
    Triple(R.string.notification_setting_title_group_comment_reply, state.isCommentOnGroupCommentEnabled, UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT),
    Triple(R.string.notification_setting_title_achievement, state.isAchievementEnabled, UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT),
).map { (titleResId, checked, option) ->
    SettingsOption(
        titleResId = titleResId,
        titleTextStyle = VirtuagymTypography.body2,
        onClick = { viewModel.onSettingToggled(!checked, option) },
        rightContent = {
            Switch(
                checked = checked,
                onCheckedChange = { viewModel.onSettingToggled(it, option) },
                colors = SwitchDefaults.colors(checkedThumbColor = themePrimaryColor)
            )
        }
    )
}
