/*
 * Builds the Jetpack Compose screen for writing a post. It shows a header with the author and the
 * chosen audience, a text field, an image picker, dialogs and bottom sheets. Every composable here
 * reads ComposePostViewModel through subscribeToState and writes back through setState,
 * updateState, showBottomSheet, hideBottomSheet, hideDialog or clearContent, so the view model's
 * state is the only state they share, apart from the text field's local copy. ComposePostScreen is
 * the entry point: it shows at most one dialog, chosen from dialogType or an API error, then lays
 * out a Scaffold whose content hosts DisplayBottomSheet, the header, the text input and, when
 * allowed, the image section. Sending sets apiResult to Loading before uploadImagesAndPost is
 * launched, and that value both disables the send icon and shows the loading overlay.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.components.ConfirmationMessage
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.setStatusBarColor
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.composepost.components.StaffLabel
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState.BottomSheetType
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState.ComposePostOptions
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState.DialogType
import velrato.android.virtuagym.presentation.screen.home.community.view.UploadImageBottomSheetContent
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailNotVerifiedDialog
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailVerificationDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A clickable tile that opens the add-photo sheet through its callback; grid chooses between two
 * layouts. With grid true the tile spans the full width with side padding, which is how it appears
 * when no image is chosen yet. With grid false it is a fixed 132 dp square with end padding only,
 * so it can sit as the last item of the image row.
 */
@Composable
fun AddPhotoView(
    tint: Color,
    onAddPhotoClicked: () -> Unit,
    grid: Boolean
) {
    // Both branches call clip before clickable, so the click ripple is cut to the same rounded
    // corners as the card instead of drawing as a plain rectangle.
    Card(
        modifier = if (grid) {
            Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.spacing_regular),
                    end = dimensionResource(id = R.dimen.spacing_regular),
                )
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.spacing_regular)))
                .clickable { onAddPhotoClicked() }
        } else {
            Modifier
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = dimensionResource(id = R.dimen.spacing_regular),
                    bottom = 0.dp
                )
                .size(132.dp)
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.spacing_regular)))
                .clickable { onAddPhotoClicked() }
        },
        backgroundColor = colorResource(id = R.color.background_secondary)
    ) {
        Icon(
            modifier = Modifier.size(20.dp),
            painter = painterResource(id = R.drawable.ic_add_photo),
            contentDescription = null,
            tint = tint
        )
    }
}

/**
 * Shows the chosen images as a horizontal LazyRow, followed by an add tile while the count is
 * below viewModel.maxAmountOfPictures. The row reads the same state as ComposePostAddImage, so it
 * recomposes whenever images are added or removed.
 */
@Composable
fun AddedPhotosList(
    viewModel: ComposePostViewModel,
    tint: Color
) {
    val listState = rememberLazyListState()
    val state = viewModel.subscribeToState()

    // derivedStateOf makes the read of the scroll offset observable, so this composable recomposes
    // when the offset changes. The value is a pixel offset inside the first visible item, not a
    // Boolean.
    val isScrolled = remember {
        derivedStateOf { listState.firstVisibleItemScrollOffset }
    }
    // At offset 0 the row keeps spacing_regular as its start padding. At any positive offset, for
    // example 12 px, the padding drops to 0 dp so scrolled items run to the edge;
    // animateContentSize smooths the change.
    val paddingStartValue = if (isScrolled.value > 0) {
        0.dp
    } else {
        dimensionResource(id = R.dimen.spacing_regular)
    }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .padding(
                start = paddingStartValue,
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            )
            .background(color = colorResource(R.color.background_med)),
        state = listState
    ) {
        // Emits one lazy item per image URI. AddedPhotoItemContent returns a lambda, which is
        // invoked here with the LazyItemScope receiver. The larger spacing_regular value goes only
        // to the item at index maxAmountOfPictures - 1; with a maximum of 4, index 3 gets
        // spacing_regular and indexes 0 to 2 get margin_small.
        state.images.forEachIndexed { index, uri ->
            val spacingId = if (index == viewModel.maxAmountOfPictures - 1) {
                R.dimen.spacing_regular
            } else {
                R.dimen.margin_small
            }
            item {
                AddedPhotoItemContent(
                    bottomPadding = spacingId,
                    photoUri = uri,
                    viewModel = viewModel,
                    index = index
                ).invoke(this)
            }
        }

        // With a maximum of 4, three images still show the add tile after them; at four images the
        // tile is left out, so no more can be added from here.
        if (state.images.size < viewModel.maxAmountOfPictures) {
            item {
                AddPhotoView(
                    tint = tint,
                    onAddPhotoClicked = { viewModel.showBottomSheet(BottomSheetType.ADD_PHOTO_OPTIONS) },
                    grid = false
                )
            }
        }
    }
}

/**
 * Picks the image section's layout from the current state. With no images it shows one full-width
 * add tile (grid = true); otherwise it shows the scrollable row of chosen images.
 */
@Composable
fun ComposePostAddImage(
    viewModel: ComposePostViewModel,
    tint: Color,
) {
    val state = viewModel.subscribeToState()
    if (state.images.isEmpty()) {
        AddPhotoView(
            tint = tint,
            onAddPhotoClicked = { viewModel.showBottomSheet(BottomSheetType.ADD_PHOTO_OPTIONS) },
            grid = true
        )
    } else {
        AddedPhotosList(
            viewModel = viewModel,
            tint = tint
        )
    }
}

/**
 * Renders the author row: a round avatar, the display name, an optional staff label and the
 * audience selector. The selector opens the CHANGE_POST_OPTION sheet, and it is clickable and
 * tinted only when state.canUserChangeTargetAudience is true.
 */
@Composable
fun ComposePostHeader(
    viewModel: ComposePostViewModel,
    imageLoader: ImageLoader,
    tint: Color,
) {
    val state = viewModel.subscribeToState()
    Row(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.spacing_regular),
                end = dimensionResource(id = R.dimen.spacing_regular)
            ),
        horizontalArrangement = Arrangement.Start
    ) {
        val userDetails = viewModel.userDetails
        // imageLoader builds the model for the 220 × 220 profile thumbnail, and Coil loads it
        // asynchronously; the placeholder drawable is shown both while loading and on error.
        // Color.Unspecified stops Icon from tinting the picture, so the photo keeps its own
        // colours.
        Icon(
            modifier = Modifier
                .size(50.dp)
                .aspectRatio(1f)
                .clip(CircleShape),
            contentDescription = "profile_photo_action",
            painter = rememberAsyncImagePainter(
                model = imageLoader.load(
                    imageId = userDetails.getProfilePictureUrl(),
                    imageFormat = ImageQualityPath.PROFILE_PICTURE_THUMB_220_220
                ),
                placeholder = painterResource(id = R.drawable.ic_profile_placeholder),
                error = painterResource(id = R.drawable.ic_profile_placeholder),
                contentScale = ContentScale.Crop
            ),
            tint = Color.Unspecified
        )

        Box(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.spacing_regular),
                        end = dimensionResource(id = R.dimen.spacing_regular)
                    )
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = dimensionResource(id = R.dimen.spacing_small)
                        )
                ) {
                    // wrapContentWidth keeps the name only as wide as its text, so the staff label
                    // sits right after it. maxLines 1 with Ellipsis cuts long names to a single
                    // line.
                    Text(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.Start)
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = dimensionResource(id = R.dimen.spacing_small),
                                bottom = 0.dp
                            ),
                        text = userDetails.getDisplayName(),
                        style = virtuagymTypography.subtitle1.copy(fontWeight = FontWeight.SemiBold),
                        color = colorResource(id = R.color.text_default),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The staff label is shown only while isStaffMemberOfSelectedGroup is true.
                    // Choosing POST_ON_MY_TIMELINE in DisplayBottomSheet sets it to false.
                    if (state.isStaffMemberOfSelectedGroup) {
                        StaffLabel(
                            modifier = Modifier
                                .padding(
                                    start = 0.dp,
                                    top = 0.dp,
                                    end = dimensionResource(R.dimen.spacing_regular_minus_4),
                                    bottom = 0.dp
                                ),
                            color = tint
                        )
                    }
                }

                // When the audience cannot be changed, the icon, text and arrow all turn
                // text_light, and the row's clickable is disabled by the same flag.
                val optionColor = if (state.canUserChangeTargetAudience) {
                    tint
                } else {
                    colorResource(id = R.color.text_light)
                }
                Row(
                    modifier = Modifier
                        .clickable(enabled = state.canUserChangeTargetAudience) {
                            viewModel.showBottomSheet(BottomSheetType.CHANGE_POST_OPTION)
                        }
                ) {
                    Icon(
                        modifier = Modifier.size(20.dp),
                        painter = painterResource(id = state.postOption.imageResId),
                        contentDescription = null,
                        tint = optionColor
                    )

                    // A non-null postRecipientName replaces the option's default label. Choosing
                    // POST_ON_MY_TIMELINE sets it to null, so the timeline option's string
                    // resource is shown again.
                    val optionText = state.postRecipientName ?: stringResource(
                        id = state.postOption.textResId
                    )

                    Text(
                        text = optionText,
                        modifier = Modifier.padding(
                            start = dimensionResource(id = R.dimen.spacing_small),
                            end = dimensionResource(id = R.dimen.spacing_small)
                        ),
                        style = virtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
                        color = optionColor
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_drop_down),
                        modifier = Modifier.size(20.dp),
                        contentDescription = null,
                        tint = optionColor
                    )
                }
            }
        }
    }
}

/**
 * Entry composable for the screen. It reads state once and passes it to helpers, starts two
 * effects, picks at most one dialog, then builds the Scaffold: a top bar with back and send, a
 * bottom confirmation bar, and content holding the sheets, the form and a loading overlay.
 */
@Composable
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
fun ComposePostScreen(
    viewModel: ComposePostViewModel,
    imageLoader: ImageLoader,
    imageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
) {
    // The cast throws ClassCastException unless this is composed inside ComposePostActivity. The
    // activity is needed for finish, for pendingImageUri and for reading resources.
    val activity = LocalContext.current as ComposePostActivity

    // Get all the required params from the view model.
    val state = viewModel.subscribeToState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }

    // keyboardAsState reports whether the soft keyboard is open; DisplayBottomSheet uses this to
    // decide whether to hide it.
    val isKeyboardOpen = keyboardAsState().value == Keyboard.Opened

    val scope = rememberCoroutineScope()
    // System bar insets; only their bottom value is used, as extra bottom padding on the form
    // column.
    val padding =
        WindowInsets.systemBars.asPaddingValues()
    val postOptionColor = primaryColor()
    val actionIconColor = accentColor()

    // skipPartiallyExpanded makes the modal sheets open straight to the fully expanded state, with
    // no half-open step.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    setStatusBarColor(R.color.background_med)

    val selectImageOptions = mutableListOf(SelectImageOptions.TAKE_PICTURE, SelectImageOptions.PICK_FROM_GALLERY)
    // The order of this list matters: DisplayBottomSheet receives a clicked index and looks it up
    // here to find the chosen option.
    val postOptions = listOf(
        ComposePostOptions.POST_ON_MY_TIMELINE,
        ComposePostOptions.POST_TO_MY_FRIEND,
        ComposePostOptions.POST_IN_A_GROUP
    )

    // Keyed on canUserPostImage, so clearContent runs on first composition and again every time
    // the flag changes. For example, if the flag was false, choosing POST_ON_MY_TIMELINE sets it
    // to true and this effect runs again.
    LaunchedEffect(state.canUserPostImage) {
        viewModel.clearContent()
    }

    // The constant key makes this run once per entry into composition. Effects run after
    // composition, so the text field's focusRequester is already attached when focus is requested.
    // The 150 ms pause comes between getting focus and showing the keyboard.
    LaunchedEffect(true) {
        focusRequester.requestFocus()
        delay(150)
        keyboardController?.show()
    }

    // Only the first matching branch shows, so any dialogType takes priority over the generic
    // error dialog. That error dialog also needs an empty errorMessage.
    if (state.dialogType == DialogType.CAMERA_PERMISSION_DENIED) {
        BrandAwareAlertDialog(
            titleResId = R.string.camera_permission_denied,
            onRightButtonClicked = {
                viewModel.externalActionHandler.openAppSettings()
                viewModel.hideDialog()
            },
            dialogMainComponent = {
                Text(text = stringResource(R.string.camera_permission_denied_message))
            },
            rightButtonTextResId = R.string.go_to_settings,
            buttonColor = postOptionColor,
            onDismissRequest = {
                viewModel.hideDialog()
            })
    } else if (state.dialogType == DialogType.EMAIL_NOT_VERIFIED) {
        // In this branch errorMessage is passed as the email shown in the dialog. Confirming
        // launches sendVerificationEmail in the composition scope, so the call is cancelled if the
        // screen leaves composition.
        EmailNotVerifiedDialog(
            primaryColor = postOptionColor,
            onDismiss = {
                viewModel.hideDialog()
            },
            onConfirmClick = {
                scope.launch {
                    viewModel.sendVerificationEmail()
                }
            },
            email = state.errorMessage
        )
    } else if (state.dialogType == DialogType.EMAIL_VERIFICATION_FAILED) {
        EmailVerificationDialog(
            onDismiss = {
                viewModel.hideDialog()
            },
            titleMessage = stringResource(R.string.email_verification_failed),
            primaryColor = postOptionColor
        )
    } else if (state.dialogType == DialogType.EMAIL_VERIFICATION_SENT) {
        EmailVerificationDialog(
            onDismiss = {
                viewModel.hideDialog()
            },
            titleMessage = stringResource(R.string.verification_link_email_sent),
            primaryColor = postOptionColor
        )
    } else if (state.apiResult is ApiResult.Error && state.errorMessage.isEmpty()) {
        BrandAwareAlertDialog(
            titleResId = R.string.try_again,
            onRightButtonClicked = {
                viewModel.clearContent()
            },
            onDismissRequest = {
                viewModel.clearContent()
            },
            dialogMainComponent = @Composable {
                Text(
                    text = activity.resources.getString(R.string.durp_oops_something_broke),
                    color = colorResource(id = R.color.text_default)
                )
            },
            hideLeftButton = false,
            buttonColor = postOptionColor
        )
    }
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            CustomTopAppBar(
                navigationIcon = R.drawable.ic_back,
                actions = {
                    Icon(
                        modifier = Modifier.clickable(enabled = state.apiResult != ApiResult.Loading) {
                            // The keyboard is closed before sending. uploadImagesAndPost runs in the
                            // composition scope, so it is cancelled if the screen leaves
                            // composition. Loading keeps the icon off until the post returns.
                            keyboardController?.hide()
                            // The copy starts from viewModel.state.value, the latest state, not
                            // from the state captured at composition. Loading is set before the
                            // coroutine is launched, so the next recomposition already shows the
                            // overlay and the disabled icon.
                            viewModel.updateState(viewModel.state.value.copy(apiResult = ApiResult.Loading))
                            scope.launch { viewModel.uploadImagesAndPost() }
                        },
                        painter = painterResource(id = R.drawable.ic_send),
                        contentDescription = null,
                        tint = actionIconColor
                    )
                },
                onNavigationClick = {
                    activity.finish()
                }
            )
        },
        bottomBar = {
            if (!state.canUserPostImage && state.hasTargetAudienceChanged) {
                // The confirmation bar shows only when images cannot be posted and the audience
                // has changed; its callback clears the content.
                Box(modifier = Modifier.fillMaxWidth()) {
                    ConfirmationMessage(message = state.confirmationMessage) {
                        viewModel.clearContent()
                    }
                }
            }
        },
        content = {
            DisplayBottomSheet(
                viewModel = viewModel,
                state = state,
                bottomSheetState = bottomSheetState,
                activity = activity,
                permissionRequester = permissionRequester,
                imageInteractor = imageInteractor,
                selectPhotoOptionsList = selectImageOptions,
                keyboardController = keyboardController,
                isKeyboardOpen = isKeyboardOpen,
                scope = scope,
                selectPostOptionList = postOptions,
                tint = postOptionColor
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(it)
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = padding.calculateBottomPadding(),
                    )
            ) {
                // The header gets the accent colour, while the sheets and dialogs use the primary
                // colour.
                ComposePostHeader(
                    viewModel = viewModel,
                    imageLoader = imageLoader,
                    tint = actionIconColor
                )
                ComposePostTextInput(
                    viewModel = viewModel,
                    focusRequester = focusRequester
                )
                // The image section is removed completely, not disabled, while canUserPostImage is
                // false.
                if (state.canUserPostImage) {
                    ComposePostAddImage(
                        viewModel = viewModel,
                        tint = actionIconColor
                    )
                }
            }
            if (state.apiResult == ApiResult.Loading) {
                // The overlay comes after the column, so it is drawn on top of the form while
                // apiResult is Loading.
                Box(modifier = Modifier.fillMaxSize()) {
                    CircularLoadingDialog(
                        messageRes = R.string.sending,
                        color = postOptionColor
                    )
                }
            }
        }
    )
}

/**
 * Single text field for the post body. A local TextFieldValue holds what is displayed, and every
 * edit also copies the text into the view model state. The hint shows while the text is empty.
 * KeyboardActions' onDone releases focus held by focusRequester.
 */
@Composable
fun ComposePostTextInput(
    viewModel: ComposePostViewModel,
    focusRequester: FocusRequester
) {
    // The field always starts empty when it enters composition; it does not read back state.text.
    val textState = remember { mutableStateOf(TextFieldValue("")) }
    val hint = stringResource(R.string.post_something)
    val showHint = remember { mutableStateOf(true) }
    // Sentences capitalization asks the keyboard to capitalise the first letter of each sentence.
    val keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
    val keyboardActions = KeyboardActions(
        onDone = {
            focusRequester.freeFocus()
        }
    )
    // Only the String is passed as value, so selection comes from BasicTextField's own handling.
    // Each change writes a copy of the latest view model state with the new text, then recomputes
    // whether the hint shows; typing "a" hides the hint, and deleting it shows the hint again.
    BasicTextField(
        value = textState.value.text,
        onValueChange = {
            textState.value = TextFieldValue(it)
            viewModel.setState(viewModel.state.value.copy(text = it))
            showHint.value = it.isEmpty()
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .padding(dimensionResource(id = R.dimen.spacing_regular)),
        textStyle = virtuagymTypography.subtitle1,
        decorationBox = { innerTextField ->
            Box {
                // The hint is drawn first in the Box, so the inner text field sits above it in the
                // same space.
                if (showHint.value) {
                    Text(
                        text = hint,
                        color = colorResource(id = R.color.text_light),
                        style = virtuagymTypography.subtitle1
                    )
                }
                innerTextField()
            }
        }
    )
}

/**
 * Draws nothing unless state.isBottomSheetVisible is true; bottomSheetType then chooses between
 * the photo-source sheet and the audience sheet. Both sheets share one SheetState and the
 * composition scope passed in from ComposePostScreen.
 */
@Composable
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
fun DisplayBottomSheet(
    viewModel: ComposePostViewModel,
    state: ComposePostState,
    bottomSheetState: SheetState,
    activity: ComposePostActivity,
    permissionRequester: PermissionRequester,
    imageInteractor: FitnessImageInteractor,
    selectPhotoOptionsList: List<SelectImageOptions>,
    keyboardController: SoftwareKeyboardController?,
    isKeyboardOpen: Boolean,
    scope: CoroutineScope,
    selectPostOptionList: List<ComposePostOptions>,
    tint: Color
) {
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetType) {
            BottomSheetType.ADD_PHOTO_OPTIONS -> {
                // This runs during composition on every recomposition while the sheet is shown,
                // but hide is called only while the keyboard is open and a controller exists.
                if (isKeyboardOpen && keyboardController != null) {
                    keyboardController.hide()
                }
                // The URI returned by takePicture is stored on the activity as pendingImageUri. A
                // denied permission is handled by ShowCameraPermissionDeniedAction built with the
                // view model, and 39 is passed as cameraRequestCode. Dismissing only calls
                // hideBottomSheet.
                UploadImageBottomSheetContent(
                    imageInteractor = imageInteractor,
                    options = selectPhotoOptionsList,
                    sheetState = bottomSheetState,
                    onTakePicture = {
                        activity.pendingImageUri = imageInteractor.takePicture(
                            activity = activity,
                            permissionRequester = permissionRequester,
                            onPermissionDenied = ShowCameraPermissionDeniedAction(viewModel),
                            cameraRequestCode = 39
                        )
                    },
                    onDismiss = {
                        viewModel.hideBottomSheet()
                    },
                    activity = activity,
                    primaryColor = tint,
                    scope = scope
                )
            }
            BottomSheetType.CHANGE_POST_OPTION -> {
                if (isKeyboardOpen && keyboardController != null) {
                    keyboardController.hide()
                }
                // onItemClicked receives an index into selectPostOptionList, so that list's order
                // decides which branch runs.
                ComposePostOptionBottomSheetContent(
                    options = selectPostOptionList,
                    bottomSheetState = bottomSheetState,
                    tint = tint,
                    onDismissRequest = { viewModel.hideBottomSheet() },
                    onItemClicked = {
                        when (selectPostOptionList[it]) {
                            // Posting to the timeline clears the recipient name and the staff
                            // flag, allows images and marks the audience as changed, all in one
                            // setState.
                            ComposePostOptions.POST_ON_MY_TIMELINE -> {
                                viewModel.setState(
                                    newState = viewModel.state.value.copy(
                                        postOption = ComposePostOptions.POST_ON_MY_TIMELINE,
                                        postRecipientName = null,
                                        isStaffMemberOfSelectedGroup = false,
                                        canUserPostImage = true,
                                        hasTargetAudienceChanged = true
                                    )
                                )
                            }
                            // The friend and group choices only open search screens through the
                            // navigator; these branches change no state here.
                            ComposePostOptions.POST_TO_MY_FRIEND -> {
                                viewModel.navigator.openSearchUsers(true)
                            }
                            ComposePostOptions.POST_IN_A_GROUP -> {
                                viewModel.navigator.openGroupSearch(true, true)
                            }
                            else -> {
                                // Do Nothing
                            }
                        }
                        scope.launch {
                            // SheetState.hide suspends until the closing animation ends, and only
                            // then does hideBottomSheet remove the sheet from composition, so the
                            // animation is not cut short.
                            bottomSheetState.hide()
                            viewModel.hideBottomSheet()
                        }
                    }
                )
            }
            else -> {
                // Do Nothing
            }
        }
    }
}
