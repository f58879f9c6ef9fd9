/*
 * Builds the profile-editing screen in Jetpack Compose: a scaffold with a Save action, a card with
 * the cover photo and avatar, a list of name fields, a link to privacy settings, and whichever
 * dialog, photo bottom sheet or loading overlay the view model's EditProfileState asks for. Each
 * composable reads that state through subscribeToState. User taps go back as view model calls such
 * as showDialog, showBottomSheet, dismissDialog and the update methods, and the next recomposition
 * draws what the new state selects. The screen must run inside EditProfileActivity, because the
 * local context is cast to it and its photoUri receives the camera result.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.TrailingTextAndChevron
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.clickableWithClickGuardEnabled
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.home.community.view.UpdatePhotoBottomSheetContent
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import kotlinx.coroutines.CoroutineScope
import velrato.android.virtuagym.R

/**
 * Only one dialog can show at a time, because the choice is a single when over state.showDialog.
 * Any value not listed falls to the empty else branch and draws no dialog. The state, coroutine
 * scope, colors and activity resolved here are handed down to the bottom sheet and the Save
 * action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod")
@Composable
fun EditProfileScreen(
    viewModel: EditProfileViewModel,
    imageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
) {
    // The hard cast is a precondition: this composable only works when its context is
    // EditProfileActivity. The activity is used to finish the screen, to save, and to hold the
    // camera photo URI.
    val activity = LocalContext.current as EditProfileActivity
    // The child cards do not receive this value; each one subscribes to the view model's state on
    // its own.
    val state = viewModel.subscribeToState()
    val scope = rememberCoroutineScope()
    // Only these two options, camera and gallery, are offered to the photo bottom sheet.
    val selectPhotoOptionsList = arrayListOf(
        SelectImageOptions.TAKE_PICTURE,
        SelectImageOptions.PICK_FROM_GALLERY,
    )
    // skipPartiallyExpanded = true makes the modal sheet open straight to full height, with no
    // half-expanded stop.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Theme colors are resolved once here and passed down, so the dialogs, cards and loading
    // overlay share the same brand colors.
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    when (state.showDialog) {
        // This state is set by the camera callback in DisplayBottomSheet when the permission is
        // refused. The right button opens the system app settings and then clears the dialog
        // through dismissDialog.
        EditProfileState.DialogState.PERMISSION_DENIED -> {
            BrandAwareAlertDialog(
                titleResId = R.string.privacy_alert_access_missing_title,
                onRightButtonClicked = {
                    viewModel.externalActionHandler.openAppSettings()
                    viewModel.dismissDialog()
                },
                dialogMainComponent = {
                    Text(text = stringResource(id = R.string.privacy_alert_access_missing_body))
                },
                rightButtonTextResId = R.string.privacy_alert_access_positive_button,
                buttonColor = primaryColor,
                onDismissRequest = {
                    viewModel.dismissDialog()
                },
            )
        }

        // The three name dialogs share EditUserInfoDialog and differ only in the prefilled value,
        // the title string and which update method receives the confirmed text. onConfirm does not
        // call dismissDialog here, so closing after a confirm is left to the update methods.
        EditProfileState.DialogState.CHANGE_FIRST_NAME -> {
            EditUserInfoDialog(
                state.firstName,
                R.string.settings_firstname,
                accentColor,
                onDismiss = { viewModel.dismissDialog() },
                onConfirm = { name -> viewModel.updateFirstName(name) },
            )
        }

        EditProfileState.DialogState.CHANGE_LAST_NAME -> {
            EditUserInfoDialog(
                state.lastName,
                R.string.settings_lastname,
                accentColor,
                onDismiss = { viewModel.dismissDialog() },
                onConfirm = { lastName -> viewModel.updateLastName(lastName) },
            )
        }

        EditProfileState.DialogState.CHANGE_USER_NAME -> {
            EditUserInfoDialog(
                state.userName,
                R.string.settings_profile_username,
                accentColor,
                onDismiss = { viewModel.dismissDialog() },
                onConfirm = { userName -> viewModel.updateUserName(userName) },
            )
        }

        // The title is a fixed string and the body comes from state.errorMessage. The left button
        // is hidden, and both the remaining button and an outside dismissal only clear the dialog.
        EditProfileState.DialogState.FULL_NAME_ERROR -> {
            BrandAwareAlertDialog(
                titleResId = R.string.full_name_empty_body,
                onRightButtonClicked = {
                    viewModel.dismissDialog()
                },
                dialogMainComponent = {
                    Text(
                        text = state.errorMessage,
                        modifier = Modifier.padding(dimensionResource(id = R.dimen.community_spacing_regular)),
                        color = colorResource(id = R.color.community_secondary_text),
                    )
                },
                hideLeftButton = true,
                onDismissRequest = { viewModel.dismissDialog() },
            )
        }

        else -> {}
    }

    // Save passes the current state snapshot, the activity and the composition's coroutine scope
    // to onSaveClicked. Coroutines started in that scope are cancelled when this screen leaves
    // composition. The back arrow finishes the activity without saving.
    Scaffold(
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.profile_edit_title),
                navigationIcon = R.drawable.ic_arrow_back_24px,
                showActions = true,
                actions = {
                    TextButton(onClick = { viewModel.onSaveClicked(state, activity, scope) }) {
                        Text(
                            text = stringResource(id = R.string.save),
                            color = accentColor,
                        )
                    }
                },
                onNavigationClick = { activity.finish() },
            )
        },
        content = { innerPadding ->
            DisplayBottomSheet(
                viewModel,
                state,
                bottomSheetState,
                activity,
                permissionRequester,
                imageInteractor,
                selectPhotoOptionsList,
                primaryColor,
                scope,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The cards stack top to bottom in this order: images, then names, then privacy.
                EditImageCard(viewModel, accentColor)
                EditNameCard(viewModel)
                EditPrivacySettingsCard(viewModel, primaryColor)
            }
            if (state.isLoading) {
                // The loading overlay is emitted after the column in the same content block, so it
                // is drawn over the cards while state.isLoading is true.
                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    CircularLoadingDialog(R.string.loading_progress, primaryColor)
                }
            }
        },
    )
}

/**
 * Shows the cover photo with a tinted overlay and a centered round avatar. Tapping the card body
 * asks for the CHANGE_COVER sheet. The avatar and its pencil badge have their own click handlers
 * that ask for CHANGE_AVATAR.
 */
@Composable
fun EditImageCard(
    viewModel: EditProfileViewModel,
    accentColor: Color,
) {
    val state = viewModel.subscribeToState()
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = keyline1()),
        shape = RoundedCornerShape(keyline1()),
        elevation = labelSpacing(),
    ) {
        // The click guard wraps the whole column, including the hint row at the bottom, so any tap
        // not taken by the avatar's own handlers opens the cover sheet.
        Column(
            modifier = Modifier
                .clickableWithClickGuardEnabled {
                    viewModel.showBottomSheet(EditProfileState.BottomSheetState.CHANGE_COVER)
                },
        ) {
            Box {
                // The cover height is the width divided by 2.5. For example, a 360 dp wide card
                // gives a 144 dp tall cover.
                Box(
                    modifier = Modifier
                        .aspectRatio(2.5f),
                ) {
                    // Coil loads profileCoverUrl, showing the same placeholder drawable while
                    // loading and on error.
                    Image(
                        painter = rememberAsyncImagePainter(
                            model = state.profileCoverUrl,
                            placeholder = painterResource(id = R.drawable.image_cover_placeholder),
                            error = painterResource(id = R.drawable.image_cover_placeholder),
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .then(
                                if (state.profileCoverUrl.isBlank()) {
                                    // The cover is blurred by 15 dp only when profileCoverUrl is
                                    // blank, which covers both empty and whitespace-only values,
                                    // so only the placeholder gets softened. Modifier.blur has an
                                    // effect only on Android 12 and later.
                                    Modifier.blur(
                                        radiusX = 15.dp,
                                        radiusY = 15.dp,
                                    )
                                } else {
                                    // The plain Modifier adds nothing, so a real cover image keeps
                                    // the chain unchanged.
                                    Modifier
                                },
                            ),
                        contentScale = ContentScale.Crop,
                    )
                    // This box is a later sibling of the image, so it is drawn on top and tints
                    // the cover with the cover_overlay color. It stays beneath the avatar, which
                    // belongs to a later box.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colorResource(id = R.color.cover_overlay)),
                    )
                }
                // Centering in the outer Box places the avatar over the middle of the 2.5:1 cover.
                Box(
                    modifier = Modifier.align(Alignment.Center),
                ) {
                    // The modifier order matters here. The border comes before the clip, so the 2
                    // dp ring is not clipped away and is drawn around the 128 dp bounds. The clip
                    // before the click handler keeps the touch ripple and the background inside
                    // the circle.
                    Image(
                        painter = rememberAsyncImagePainter(
                            model = state.avatarUrl,
                            placeholder = painterResource(id = R.drawable.ic_avatar_placeholder),
                            error = painterResource(id = R.drawable.ic_avatar_placeholder),
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .border(2.dp, colorResource(id = R.color.avatar_border_white), CircleShape)
                            .size(128.dp)
                            .clip(CircleShape)
                            .clickableWithClickGuardEnabled {
                                viewModel.showBottomSheet(EditProfileState.BottomSheetState.CHANGE_AVATAR)
                            }
                            .background(colorResource(id = R.color.avatar_border_white)),
                        contentScale = ContentScale.Crop,
                    )
                    // The 32 dp white badge sits at the bottom-end corner of the 128 dp avatar and
                    // is a second tap target for the same CHANGE_AVATAR sheet.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .align(Alignment.BottomEnd)
                            .clip(CircleShape)
                            .background(Color.White)
                            .clickableWithClickGuardEnabled {
                                viewModel.showBottomSheet(EditProfileState.BottomSheetState.CHANGE_AVATAR)
                            },
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_pencil_24px),
                            contentDescription = null,
                            modifier = Modifier
                                .size(keyline1Plus8Dp())
                                .align(Alignment.Center),
                            tint = accentColor,
                        )
                    }
                }
            }
            // SpaceBetween pushes the hint text to the start and the pencil icon to the end. The
            // row has no click handler of its own, so its taps reach the column's cover handler.
            Row(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    modifier = Modifier
                        .padding(vertical = keyline1Minus4Dp())
                        .padding(start = keyline1()),
                    text = stringResource(id = R.string.create_tile_edit_cover_photo_hint),
                    style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_pencil_24px),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(vertical = keyline1Minus4Dp())
                        .padding(end = keyline1())
                        .size(20.dp)
                        .align(Alignment.CenterVertically),
                    tint = accentColor,
                )
            }
        }
    }
}

/**
 * Lists username, first name and last name. Each row's trailing text shows the current value from
 * state. Tapping a row sets the matching DialogState, which the when block in EditProfileScreen
 * turns into an edit dialog.
 */
@Composable
fun EditNameCard(
    viewModel: EditProfileViewModel,
) {
    val state = viewModel.subscribeToState()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(id = R.string.edit_profile_private),
            modifier = Modifier.padding(start = keyline1(), top = keyline1()),
            style = VirtuagymTypography.body1.copy(fontWeight = FontWeight.Bold),
        )
        // The options are rebuilt on every recomposition, so the captions always show the latest
        // state values.
        val personalInfoOptions = listOf(
            SettingsOption(titleStringId = R.string.settings_profile_username, titleTextStyle = VirtuagymTypography.body2, caption = {
                TrailingTextAndChevron(text = state.userName)
            }, onClick = { viewModel.showDialog(EditProfileState.DialogState.CHANGE_USER_NAME) }),
            SettingsOption(titleStringId = R.string.settings_firstname, titleTextStyle = VirtuagymTypography.body2, caption = {
                TrailingTextAndChevron(text = state.firstName)
            }, onClick = { viewModel.showDialog(EditProfileState.DialogState.CHANGE_FIRST_NAME) }),
            SettingsOption(titleStringId = R.string.settings_lastname, titleTextStyle = VirtuagymTypography.body2, caption = {
                TrailingTextAndChevron(text = state.lastName)
            }, onClick = { viewModel.showDialog(EditProfileState.DialogState.CHANGE_LAST_NAME) }),
        )
        SettingsListCard(
            personalInfoOptions,
            modifier = Modifier
                .padding(
                    top = keyline2(),
                ),
        )
    }
}

/**
 * This single row leaves the screen through the view model's navigator. It opens
 * FitnessSettingsActivity at the PRIVACY route with a push-in-from-right transition. This path
 * does not call onSaveClicked, so pending edits are not saved by it.
 */
@Composable
fun EditPrivacySettingsCard(
    viewModel: EditProfileViewModel,
    primaryColor: Color,
) {
    SettingsListCard(
        listOf(
            SettingsOption(
                iconResId = R.drawable.shield_person_24px,
                iconTintColor = primaryColor,
                titleStringId = R.string.settings_title_privacy,
                titleFontWeight = FontWeight.Bold,
                onClick = {
                    viewModel.navigator.startActivityWithTransition(
                        FitnessSettingsActivity.getStartIntent(
                            viewModel.navigator.activity,
                            FitnessSettingScreenRoutes.PRIVACY,
                        ),
                        ActivityTransition.PUSH_IN_FROM_RIGHT,
                    )
                },
                caption = {
                    TrailingTextAndChevron(text = "")
                },
            ),
        ),
        modifier = Modifier
            .padding(
                top = keyline1(),
            ),
    )
}

/**
 * Draws the photo picker sheet only when isBottomSheetVisible is true and bottomSheetState is
 * CHANGE_AVATAR or CHANGE_COVER. Any other combination draws nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    viewModel: EditProfileViewModel,
    state: EditProfileState,
    bottomSheetState: SheetState,
    activity: EditProfileActivity,
    permissionRequester: PermissionRequester,
    imageInteractor: FitnessImageInteractor,
    selectPhotoOptionsList: List<SelectImageOptions>,
    primaryColor: Color,
    scope: CoroutineScope,
) {
    if (state.isBottomSheetVisible) {
        // Both modes use the same sheet content. Which image is being changed is not passed to it
        // and stays in state.bottomSheetState.
        if (state.bottomSheetState == EditProfileState.BottomSheetState.CHANGE_AVATAR ||
            state.bottomSheetState == EditProfileState.BottomSheetState.CHANGE_COVER
        ) {
            // The camera option stores the URI returned by takePicture on the activity so the
            // captured picture can be found after the camera returns. A refused permission shows
            // the PERMISSION_DENIED dialog. Dismissal copies viewModel.state.value rather than the
            // state parameter, so fields changed since this composition are kept while the mode
            // resets to NONE and visibility to false together.
            UpdatePhotoBottomSheetContent(
                imageInteractor,
                selectPhotoOptionsList,
                bottomSheetState,
                onCameraOptionPicked = {
                    activity.photoUri = imageInteractor.takePicture(
                        activity,
                        permissionRequester,
                        { viewModel.showDialog(EditProfileState.DialogState.PERMISSION_DENIED) },
                        39,
                    )
                },
                onDismissRequest = {
                    viewModel.setState(
                        viewModel.state.value.copy(
                            bottomSheetState = EditProfileState.BottomSheetState.NONE,
                            isBottomSheetVisible = false,
                        ),
                    )
                },
                activity = activity,
                durationMillis = 300L,
                scope = scope,
            )
        }
    }
}
