/*
 * Builds the post detail screen in Compose: a top bar with a post options menu, a scrolling list
 * of the post and its comments, an optional comment composer with quick emojis and image
 * attachments, plus modal sheets and dialogs. PostDetailScreen reads the view model state and
 * passes it down, so each child composable renders from that state and reports user actions back
 * through view model calls, often inside the shared coroutine scope. Bottom sheets and dialogs are
 * chosen by enum fields of the state (bottomSheetType, dialogType). The message text lives in one
 * remembered TextFieldValue that QuickEmojiBar and SendMessageComponent both edit, and it is
 * cleared once a send succeeds.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.RippleConfiguration
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.getTextAfterSelection
import androidx.compose.ui.text.input.getTextBeforeSelection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.components.AddedPhotoItem
import velrato.android.compose.components.ConfirmationMessage
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.OptionsBottomSheetContent
import velrato.android.compose.components.ResponsiveText
import velrato.android.compose.components.RoundedBackgroundEditText
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.SetStatusBarColor
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.topPadding
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.community.view.UploadImageBottomSheetContent
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailNotVerifiedDialog
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailVerificationDialog
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the modal sheet that matches state.bottomSheetType, either post options (delete or report)
 * or photo sources (camera or gallery), and hides the soft keyboard first when it is open so the
 * sheet is not covered. Dismissing or finishing an action goes back to the view model through
 * hideBottomSheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: PostDetailState,
    bottomSheetState: SheetState,
    activity: PostDetailActivity,
    viewModel: PostDetailViewModel,
    imageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    isOpened: Boolean,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    primaryColor: Color,
) {
    // Nothing is composed while the sheet flag is off, whatever bottomSheetType holds.
    if (!state.bottomSheetVisible) {
        return
    }
    when (state.bottomSheetType) {
        PostDetailViewModel.BottomSheetType.NONE -> {
            // The NONE type still emits a 1dp spacer rather than nothing.
            Spacer(modifier = Modifier.height(1.dp))
        }
        PostDetailViewModel.BottomSheetType.POST_OPTIONS -> {
            if (isOpened) {
                keyboardController?.hide()
            }
            // Delete is offered only when both conditions hold; for example an owner whose post
            // has isDerivedFromMessage false gets REPORT, not DELETE. A null streamItem or
            // socialUpdate makes the comparison false, which also leads to REPORT.
            val isDeletable = state.isOwner && state.streamItem?.socialUpdate?.isDerivedFromMessage == true
            val bottomSheetOptions = if (isDeletable) {
                listOf(PostDetailViewModel.PostDetailBottomSheetOptions.DELETE)
            } else {
                listOf(PostDetailViewModel.PostDetailBottomSheetOptions.REPORT)
            }
            OptionsBottomSheetContent(
                sheetState = bottomSheetState,
                scope = scope,
                options = bottomSheetOptions,
                onDismissRequest = { viewModel.hideBottomSheet() },
                onItemClicked = {
                    if (isDeletable) {
                        // Delete runs in its own coroutine, and the sheet-closing coroutine below
                        // starts without waiting for it.
                        scope.launch { viewModel.deletePost() }
                    } else {
                        // The type is read from the view model state at click time, not from the
                        // state captured when the sheet was composed; a MESSAGE item is reported
                        // as a message and any other type as an update.
                        val reportType = if (viewModel.state.value.streamItemType == StreamItem.Type.MESSAGE) {
                            ReportPresenter.Type.MESSAGE
                        } else {
                            ReportPresenter.Type.UPDATE
                        }
                        // The report target is the social update's remote id, converted to Long.
                        viewModel.reportPresenter.report(
                            reportType,
                            viewModel.state.value.streamItem!!.socialUpdate.remoteId.toLong()
                        )
                    }
                    scope.launch {
                        // hide() suspends until the sheet has animated out, so hideBottomSheet
                        // clears the view model flag only after that.
                        bottomSheetState.hide()
                        viewModel.hideBottomSheet()
                    }
                }
            )
        }
        // Takes a new picture or picks one from the gallery; the picture path goes through the
        // image interactor, and the URI it returns is stored on the activity.
        PostDetailViewModel.BottomSheetType.ADD_PHOTO_OPTIONS -> {
            if (isOpened) {
                keyboardController?.hide()
            }
            UploadImageBottomSheetContent(
                imageInteractor = imageInteractor,
                options = listOf(SelectImageOptions.TAKE_PICTURE, SelectImageOptions.PICK_FROM_GALLERY),
                sheetState = bottomSheetState,
                onTakePicture = {
                    activity.cameraImageUri = imageInteractor.takePicture(
                        activity = activity,
                        permissionRequester = permissionRequester,
                        onPermissionDenied = ShowCameraPermissionDeniedDialog(viewModel),
                        cameraRequestCode = 39
                    )
                },
                onDismiss = { viewModel.hideBottomSheet() },
                activity = activity,
                primaryColor = primaryColor,
                scope = scope
            )
        }
        else -> {}
    }
}

/**
 * Root composable of the screen. It gathers the host activity, the view model state, keyboard,
 * scroll and sheet state, then lays out dialogs, a Scaffold with the top bar and composer, the
 * active bottom sheet, a loading overlay and the list of the post and its comments.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod")
@Composable
fun PostDetailScreen(
    viewModel: PostDetailViewModel,
    imageLoader: ImageLoader,
    deeplinkHandler: DeeplinkHandler,
    imageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    durationFormatter: DurationFormatter,
    userDetails: UserDetails,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
) {
    // Precondition: the screen must be hosted in PostDetailActivity, because the cast throws for
    // any other context.
    val activity = LocalContext.current as PostDetailActivity
    val state = viewModel.subscribeToState()
    // A single text value is shared by the emoji bar and the input field, so an emoji tapped in
    // one shows up in the other.
    val messageTextState = remember { mutableStateOf(TextFieldValue("")) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Feeds DisplayBottomSheet, which hides the keyboard before showing a sheet only when it is
    // open.
    val isOpened = keyboardAsState().value == Keyboard.Opened
    val scope = rememberCoroutineScope()
    val rvState = rememberLazyListState()
    val showTitle = remember { mutableStateOf(false) }
    // With partial expansion skipped, the sheet is either fully expanded or hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // Keyed on isScrollInProgress, so the title is re-evaluated only when a scroll starts or
    // stops. It shows only while the first visible item is scrolled past its top, meaning
    // firstVisibleItemScrollOffset is greater than 0.
    LaunchedEffect(rvState.isScrollInProgress) {
        showTitle.value = rvState.firstVisibleItemScrollOffset > 0
    }

    // Computed on first access during this composition. A missing stream item or social update
    // counts as commenting not allowed.
    val isCommentingAllowed by lazy {
        state.streamItem?.socialUpdate?.isCommentingAllowed == true
    }

    SetStatusBarColor(R.color.virtuagym_white)
    // Only one dialog shows at a time, chosen by dialogType; any other value, such as NONE, shows
    // none.
    when (state.dialogType) {
        PostDetailViewModel.DialogType.CAMERA_PERMISSION_DENIED -> {
            // The right button opens the app settings and then resets the dialog to NONE; the left
            // button only resets it.
            BrandAwareAlertDialog(
                titleResId = R.string.pref_permission_denied,
                onRightButtonClicked = {
                    viewModel.externalActionHandler.openAppSettings()
                    viewModel.showDialog(PostDetailViewModel.DialogType.NONE)
                },
                dialogMainComponent = {
                    ResponsiveText(text = stringResource(id = R.string.camera_permission_denied), style = VirtuagymTypography.body2)
                },
                rightButtonTextResId = R.string.go_to_settings,
                buttonColor = primaryColor,
                onLeftButtonClicked = { viewModel.showDialog(PostDetailViewModel.DialogType.NONE) }
            )
        }
        PostDetailViewModel.DialogType.EMAIL_NOT_VERIFIED -> {
            // Sending the verification email is suspending, so it runs in the screen scope; the
            // dialog shows the email from state.
            EmailNotVerifiedDialog(
                primaryColor,
                { viewModel.hideDialog() },
                { scope.launch { viewModel.sendVerificationEmail() } },
                state.email
            )
        }
        PostDetailViewModel.DialogType.EMAIL_VERIFICATION_SENT -> {
            EmailVerificationDialog(
                { viewModel.hideDialog() },
                stringResource(id = R.string.dialog_email_verification_sent_body),
                primaryColor
            )
        }
        // Same dialog as the sent case, but with the failure text.
        PostDetailViewModel.DialogType.EMAIL_VERIFICATION_FAILED -> {
            EmailVerificationDialog({ viewModel.hideDialog() }, stringResource(id = R.string.email_verification_failed), primaryColor)
        }
        else -> {}
    }
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            CustomTopAppBar(
                showTitle = showTitle.value,
                actions = {
                    IconButton(onClick = {
                        scope.launch {
                            // Opens the post options sheet, which DisplayBottomSheet then turns
                            // into a delete or a report option.
                            viewModel.showBottomSheet(PostDetailViewModel.BottomSheetType.POST_OPTIONS)
                        }
                    }) {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = null,
                            tint = accentColor
                        )
                    }
                },
                onBackPressed = { activity.onBackPressed() }
            )
        },
        bottomBar = {
            Column {
                // The error banner sits above the composer; dismissing it clears the error through
                // showError(null).
                Row(modifier = Modifier.fillMaxWidth()) {
                    ConfirmationMessage(
                        message = state.errorText,
                        dismissConfirmation = { viewModel.showError(null) }
                    )
                }
                // Without commenting permission the bottom bar holds only the error banner, and no
                // composer is shown.
                if (isCommentingAllowed) {
                    // Navigation bar and IME padding keep the composer above the system bar and
                    // the keyboard, and zIndex 1 draws it over the content.
                    Surface(
                        color = colorResource(R.color.virtuagym_white),
                        elevation = 8.dp,
                        modifier = Modifier
                            .navigationBarsPadding()
                            .imePadding()
                            .zIndex(1f)
                            .padding(top = topPadding())
                    ) {
                        Column {
                            // The emoji bar and the input get the same messageTextState, so both
                            // edit one value.
                            QuickEmojiBar(messageTextState)
                            SendMessageComponent(
                                messageTextState,
                                viewModel,
                                accentColor,
                                keyboardController,
                                scope,
                                focusRequester
                            )
                        }
                    }
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        content = { innerPadding ->
            DisplayBottomSheet(
                state = state,
                bottomSheetState = sheetState,
                activity = activity,
                viewModel = viewModel,
                imageInteractor = imageInteractor,
                permissionRequester = permissionRequester,
                isOpened = isOpened,
                keyboardController = keyboardController,
                scope = scope,
                primaryColor = primaryColor
            )
                if (state.imageLoadInProgress) {
                        // The loading overlay is drawn before the list in the same content slot
                        // while an image is loading.
                        Box(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            CircularLoadingDialog(
                                R.string.loading,
                                color = primaryColor
                            )
                        }
            }
            LazyColumn(
                state = rvState,
                modifier = Modifier.padding(innerPadding),
                // The post comes first, then its comments, each an item of its own.
                content = PostDetailLazyListContent(
                    state,
                    viewModel,
                    imageLoader,
                    primaryColor,
                    accentColor,
                    deeplinkHandler,
                    pollApiRepository,
                    durationFormatter,
                    userDetails,
                    dateFormatter,
                    scope,
                    lazy { isCommentingAllowed }
                )
            )
        }
    )
}

/**
 * Shows a row of eight emoji buttons of equal weight; tapping one writes it into the shared text
 * value at the current selection.
 */
@Composable
fun QuickEmojiBar(
    userInput: MutableState<TextFieldValue>,
    modifier: Modifier = Modifier
) {
    val emojis = listOf("❤️", "🔥", "👏", "🙌", "💪", "😮", "😂", "😍")

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        emojis.forEach { emoji ->
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                // Both helpers get the full text length as their limit, so they return all text
                // before the selection start and all text after its end, and any selected text is
                // replaced. For example, "Hi there" with the cursor at 2 and 🔥 gives "Hi🔥 there"
                // with the cursor at 4, because the emoji is a surrogate pair of length 2.
                IconButton(onClick = {
                    // Inserts the emoji at the cursor and moves the cursor behind it
                    val currentValue = userInput.value
                    val textBeforeSelection = userInput.value.getTextBeforeSelection(currentValue.text.length)
                    val textAfterSelection = userInput.value.getTextAfterSelection(currentValue.text.length)

                    val newText = "$textBeforeSelection$emoji$textAfterSelection"
                    val newCursorPosition = textBeforeSelection.length + emoji.length

                    userInput.value = TextFieldValue(
                        text = newText,
                        selection = TextRange(newCursorPosition, newCursorPosition)
                    )
                }) {
                    // The emoji is drawn as 28sp text instead of an icon.
                    ResponsiveText(
                        text = emoji,
                        style = VirtuagymTypography.body2.copy(fontSize = 28.sp)
                    )
                }
            }
        }
    }
}

/**
 * Draws the composer row: an optional add-photo button, a multi-line input that can show the
 * attached images, and a send button. Sending hides the keyboard and passes the text to
 * submitMessage, and a successful send clears the input.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SendMessageComponent(
    userInput: MutableState<TextFieldValue>,
    viewModel: PostDetailViewModel,
    primaryColor: Color,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier
) {
    val state = viewModel.subscribeToState()

    Row(
        modifier.padding(
            start = dimensionResource(id = R.dimen.default_spacing_small_medium),
            end = dimensionResource(id = R.dimen.default_spacing_small),
            bottom = dimensionResource(id = R.dimen.default_spacing_small)
        ),
        horizontalArrangement = Arrangement.Start
    ) {
        // Runs again each time messageSendState changes: on Success the input is cleared, and
        // hasMessage is called on every run, including the first composition.
        LaunchedEffect(state.messageSendState) {
            if (state.messageSendState is ApiResult.Success) {
                userInput.value = TextFieldValue("")
            }
            viewModel.hasMessage()
        }
        // The photo button appears only for MESSAGE items and only when the view model allows at
        // least one picture.
        if (state.streamItemType == StreamItem.Type.MESSAGE && viewModel.maxAmountOfPictures > 0) {
            // For example, with maxAmountOfPictures 3 and 3 images attached, the button is
            // disabled and its icon turns light gray.
            val isInputImageMax = viewModel.state.value.imageUris.size >= viewModel.maxAmountOfPictures
            IconButton(
                onClick = {
                    scope.launch {
                        viewModel.showBottomSheet(PostDetailViewModel.BottomSheetType.ADD_PHOTO_OPTIONS)
                    }
                },
                modifier = Modifier
                    .align(Alignment.Bottom)
                    .padding(bottom = dimensionResource(R.dimen.default_size_tiny)),
                enabled = !isInputImageMax
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_add_photo),
                    contentDescription = "add_image_action",
                    modifier = Modifier.size(28.dp),
                    tint = if (isInputImageMax.not()) primaryColor else colorResource(R.color.divider_gray_light)
                )
            }
        }
            // Attached images are shown through the input's content slot; with none attached the
            // slot is null.
            val inputState = state.imageUris
            val content: (@Composable () -> Unit)? = when {
                inputState.isNotEmpty() -> {
                    { InputImageTopPart(viewModel) }
                }

                else -> {
                    null
                }
            }

            // While a send is loading, the input is read-only and the send button counts as not
            // sendable.
            val isSending = state.messageSendState is ApiResult.Loading

            RoundedBackgroundEditText(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = dimensionResource(R.dimen.default_spacing_extra_micro)
                    )
                    .border(
                        border = BorderStroke(
                            width = 1.dp,
                            color = colorResource(R.color.virtuagym_border_gray)
                        ),
                        shape = RoundedCornerShape(corner = CornerSize(dimensionResource(R.dimen.default_border_radius)))
                    ),
                value = userInput,
                placeholder = stringResource(id = R.string.mindbody_share_what_on_your_mind),
                readOnly = isSending,
                singleLine = false,
                maxLines = 3,
                focusRequester = focusRequester,
                textColor = colorResource(id = R.color.text_color),
                onValueChange = {
                    userInput.value = it.copy(text = it.text)
                },
                content = content,
            )

            // Sending needs non-blank text or at least one image, and no send in progress. For
            // example, "   " with no images is not sendable, while empty text with one image is.
            val isSendable = (userInput.value.text.isNotBlank() || inputState.isNotEmpty()) && !isSending

            // When nothing can be sent, the ripple is fully transparent so the greyed-out button gives no
            // press feedback (a null configuration detaches the ripple, and material 1.7 fails detaching it twice).
            val rippleConfiguration = when {
                isSendable -> {
                    LocalRippleConfiguration.current
                }
                else -> RippleConfiguration(rippleAlpha = RippleAlpha(0f, 0f, 0f, 0f))
            }

            // The ripple override applies only to the send button inside this provider.
            CompositionLocalProvider(LocalRippleConfiguration provides rippleConfiguration) {
                FloatingActionButton(
                    onClick = {
                        if (isSendable) {
                            // The click handler checks isSendable itself because the button stays
                            // clickable even when it is greyed out.
                            keyboardController?.hide()
                            scope.launch {
                                // Only the current text is passed; it is not cleared here but in
                                // the LaunchedEffect above once the send succeeds.
                                viewModel.submitMessage(userInput.value.text)
                            }
                        }
                    },
                    modifier = Modifier
                        .padding(start = dimensionResource(id = R.dimen.default_size_tiny))
                        .align(Alignment.Bottom),
                    backgroundColor = when {
                        isSendable -> {
                            primaryColor
                        }
                        else -> {
                            // The disabled look comes only from this hint color and from the
                            // transparent ripple.
                            colorResource(R.color.edittext_hint_light)
                        }
                    },
                    contentColor = Color.White,
                    elevation = FloatingActionButtonDefaults.elevation(4.dp, 8.dp, 6.dp, 6.dp)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_send),
                        contentDescription = null
                    )
                }
            }
    }
}

/*
 * Row of the picked images shown above the message input
 */
@Composable
internal fun InputImageTopPart(viewModel: PostDetailViewModel) {
    // Each attached image gets a 52dp thumbnail whose badge removes that URI and whose click opens
    // the image viewer at that index, followed by a divider that separates the thumbnails from the
    // text.
    val state = viewModel.subscribeToState()

    Row(
        modifier = Modifier
            .padding(
                horizontal = dimensionResource(R.dimen.default_spacing_small)
            ),
        horizontalArrangement = Arrangement.Start
    ) {
        val imageUris = state.imageUris
        imageUris.forEachIndexed { index, uri ->
            AddedPhotoItem(
                uri,
                onRemoveClicked = RemoveImageAction(viewModel, uri),
                modifier = Modifier
                    .padding(top = 8.dp, end = 8.dp, bottom = 8.dp)
                    .size(52.dp),
                badgeModifier = Modifier
                    .padding(
                        dimensionResource(R.dimen.default_spacing_extra_micro)
                    )
                    .size(20.dp),
                onClick = OpenImageViewerAction(viewModel, imageUris, index)
            )
        }
    }

    // The divider sits outside the Row, so it is placed under the thumbnails in the caller's
    // layout.
    Divider(
        modifier = Modifier
            .padding(
                horizontal = dimensionResource(R.dimen.default_spacing_small)
            ),
        color = colorResource(id = R.color.virtuagym_border_gray),
        thickness = 1.dp
    )
}
