/*
 * Builds the AI workout chat screen: a scrolling list of user and coach messages, with the message
 * input and filter chips floating above the keyboard. AiWorkoutChatScreen reads the view model's
 * state and passes it down to the other composables, which report user actions back through
 * view-model calls. Bottom-sheet visibility is kept in two places, the Material SheetState and the
 * view-model flags, and LaunchedEffects keep the two in step. Focus is put back on the input after
 * a sheet closes or a generation ends, but only when wasInputFocused is set. Network and
 * connection dialogs come from state.dialogState.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.compose.bottomsheet.LevelBottomSheet
import velrato.android.compose.chip.OutlineChip
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.RoundedBackgroundEditText
import velrato.android.compose.components.ThreeDotLoader
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.enterTransitionSlideInFromRight
import velrato.android.compose.extensions.fadeExpandEnterTransition
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.features.ai_workout_generator.R
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * Top-level chat screen; must be composed where LocalContext is an AiWorkoutChatActivity. It wires
 * shared focus, keyboard, sheet and list state into the child composables.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiWorkoutChatScreen(
    viewModel: AiWorkoutChatViewModel,
    primaryColor: PrimaryColor,
    accentColor: AccentColor,
) {
    // The cast throws ClassCastException if the screen is hosted anywhere else. The activity is
    // needed to finish the screen and is passed to the filter chips.
    val context = LocalContext.current as AiWorkoutChatActivity
    val state = viewModel.subscribeToState()

    val localKeyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    val requester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    val keyboardState by keyboardAsState()
    // Passed to the filter chips so they only hide the keyboard when it is actually open.
    val isKeyboardOpen = keyboardState == Keyboard.Opened
    // Seeded once from state.inputText, with null giving an empty field. Because it is remembered,
    // later changes to state.inputText do not overwrite what the user is typing.
    var userInput = remember { mutableStateOf(TextFieldValue(text = state.inputText.orEmpty())) }

    // skipPartiallyExpanded makes the sheet open straight to full height with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val listState = rememberLazyListState()

    // Restarts when the message count changes or loading toggles, so new messages and the loading
    // row both trigger a scroll. It targets the last message, not the loading row: with 3 messages
    // it scrolls to index 2, while the loader sits at index 3.
    LaunchedEffect(key1 = state.messages.size, key2 = state.isLoading) {
        // An empty list has lastIndex -1, which is not a valid scroll target.
        if (state.messages.lastIndex < 0) return@LaunchedEffect
        delay(50)
        listState.scrollToItem(state.messages.lastIndex)
    }

    // Fires when the sheet's real visibility changes. If the sheet is gone while the state still
    // marks it visible, for example after a swipe, the state is synced and focus goes back to the
    // input if it had it before.
    LaunchedEffect(sheetState.isVisible) {
        if (!sheetState.isVisible && state.isBottomSheetVisible) {
            if (state.wasInputFocused) {
                requester.requestFocus()
            }
            viewModel.hideBottomSheet()
        }
    }

    // When generation finishes, focus returns to the input, but only if it was focused before.
    LaunchedEffect(key1 = state.isGenerating) {
        if (!state.isGenerating && state.wasInputFocused) {
            requester.requestFocus()
        }
    }

    // The key never changes, so the equipment options are requested once, on first composition.
    LaunchedEffect(true) {
        coroutineScope.launch {
            viewModel.loadEquipmentFilterOptions()
        }
    }

    val text = userInput.value.text
    // Keyed on blankness rather than the text itself, so the effect restarts only when the input
    // switches between blank and non-blank, not on every keystroke. The value returned by
    // ChatInputChangeEffect is called with this effect's coroutine scope.
    LaunchedEffect(text.isBlank()) {
        ChatInputChangeEffect(state, text, viewModel)(this)
    }

    // Maps the dialog state to one dialog at most. Any other value shows nothing.
    when (state.dialogState) {
        // Blocking variant: both buttons dismiss the dialog and close the activity, so the user
        // cannot stay on the screen.
        AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_BLOCKING -> {
            NetworkRequiredDialog(
                onConfirmAction = {
                    viewModel.dismissDialog()
                    context.finish()
                },
                onDismissAction = {
                    viewModel.dismissDialog()
                    context.finish()
                },
                color = Color(accentColor.resolveColor())
            )
        }
        // Non-blocking variant: the dialog only closes and the chat stays open.
        AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_NON_BLOCKING -> {
            NetworkRequiredDialog(
                onConfirmAction = {
                    viewModel.dismissDialog()
                },
                onDismissAction = {
                    viewModel.dismissDialog()
                },
                color = Color(accentColor.resolveColor())
            )
        }
        // Same dialog component, but it shows the general "try again" text instead of its default
        // message.
        AiWorkoutChatViewModel.DialogState.AI_CONNECTION_ERROR -> {
            NetworkRequiredDialog(
                messageId = R.string.general_error_try_again,
                onConfirmAction = {
                    viewModel.dismissDialog()
                },
                onDismissAction = {
                    viewModel.dismissDialog()
                },
                color = Color(accentColor.resolveColor())
            )
        }
        else -> {}
    }

    // The input area is placed in the floating-action-button slot, centered and not docked. This
    // makes it float over the message list instead of taking part in the content layout.
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            CustomTopAppBar(
                topBarTitle = stringResource(id = R.string.ai_workout_chat_title),
                isChatBot = true,
                topBarAvatar = {
                    Image(
                        painter = rememberAsyncImagePainter(model = R.drawable.img_ai_workout_chat_profile),
                        contentDescription = null
                    )
                },
                topBarActions = {},
                topBarBackPress = { context.finish() }
            )
        },
        floatingActionButton = {
            if (!state.isInputHidden) {
                // Navigation-bar and IME padding lift the chips and input above the system bar and
                // the on-screen keyboard.
                Column(
                    modifier = Modifier
                        .navigationBarsPadding()
                        .imePadding(),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The filter chips sit directly above the text input. Both are left out
                    // together when state.isInputHidden is true.
                    FiltersComponent(
                        context,
                        state,
                        viewModel,
                        localKeyboardController,
                        isKeyboardOpen,
                        localFocusManager,
                        coroutineScope,
                        accentColor,
                        Modifier.padding(
                            horizontal = dimensionResource(id = R.dimen.x_spacing_large)
                        )
                    )

                    // Shares the same FocusRequester that the effects above use to restore focus.
                    SendMessageComponent(
                        userInput,
                        requester,
                        state,
                        accentColor,
                        localKeyboardController,
                        viewModel,
                        coroutineScope,
                        Modifier.padding(
                            horizontal = dimensionResource(id = R.dimen.x_spacing_medium)
                        )
                    )
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = false,
        content = {
            DisplayBottomSheet(
                state,
                viewModel,
                sheetState,
                requester,
                accentColor,
                coroutineScope
            )
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(it),
                content = {
                    LazyColumn(
                        state = listState,
                        contentPadding = PaddingValues(
                            horizontal = dimensionResource(id = R.dimen.x_spacing_large),
                            vertical = dimensionResource(id = R.dimen.x_spacing_large)
                        )
                    ) {
                        // Each item is drawn as exactly one of the two rows, chosen by
                        // isUserMessage. An item with null messageText draws nothing.
                        items(state.messages) { chatItem ->
                            chatItem.messageText.takeIf { chatItem.isUserMessage }?.let {
                                // User bubbles take the brand primary color so they stand apart
                                // from the white coach bubbles.
                                UserMessageRow(
                                    modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.x_spacing_small)),
                                    message = it,
                                    primaryColor = primaryColor
                                )

                            }
                            chatItem.messageText.takeUnless { chatItem.isUserMessage }?.let { coachMessage ->
                                CoachMessageRow(
                                    modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.x_spacing_small)),
                                    message = coachMessage
                                )
                            }
                        }
                        // While the coach is typing, a loading row slides in after the messages.
                        if (state.isLoading) item(content = ComposableSingletonsAiWorkoutChatScreenKt.lazyItemEffect)
                    }
                }
            )
        },
    )
}

/**
 * Shows the sheet named by state.bottomSheetState while state.isBottomSheetVisible is true. Only
 * DIFFICULTY draws a sheet; other values show nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: AiWorkoutChatState,
    viewModel: AiWorkoutChatViewModel,
    bottomSheetState: SheetState,
    focusRequester: FocusRequester,
    accentColor: AccentColor,
    scope: CoroutineScope
) {
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetState) {
            AiWorkoutChatViewModel.BottomSheetState.DIFFICULTY -> {
                // Picking a level puts focus back if needed, saves the level's id to preferences
                // under the shown name, stores it in state, and then closes the sheet.
                LevelBottomSheet(
                    bottomSheetState = bottomSheetState,
                    color = accentColor.resolveColor().toLong(),
                    onSelected = {
                        if (state.wasInputFocused) {
                            // Requested before wasInputFocused is cleared in the copy below.
                            // Because the flag is false afterwards, the screen's sheet-visibility
                            // effect does not request focus a second time.
                            focusRequester.requestFocus()
                        }

                        VelratoAppBase.prefs.put(it.id, "ai_coach_selected_level")

                        viewModel.setState(
                            viewModel.state.value.copy(
                                wasInputFocused = false,
                                difficulty = it
                            )
                        )

                        scope.launch {
                            // Waits for the hide animation to finish before clearing the
                            // view-model flag, so the sheet is not torn out of composition
                            // mid-animation.
                            bottomSheetState.hide()
                            viewModel.hideBottomSheet()
                        }
                    },
                    onDismissRequest = {
                        viewModel.hideBottomSheet()
                    },
                    selectedLevel = state.difficulty
                )
            }

            else -> {}
        }

    }
}

/**
 * Multi-line chat input with a send button. The button's look and ripple depend on whether sending
 * is currently allowed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SendMessageComponent(
    userInput: MutableState<TextFieldValue>,
    focusRequester: FocusRequester,
    state: AiWorkoutChatState,
    accentColor: AccentColor,
    keyboardController: SoftwareKeyboardController?,
    viewModel: AiWorkoutChatViewModel,
    scope: CoroutineScope,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
    ) {
        // Sending is allowed only with non-whitespace text and no response in progress. For
        // example, "  " or any text while isLoading is true gives false.
        val isSend = userInput.value.text.isNotBlank() && !state.isLoading
        RoundedBackgroundEditText(
            modifier = Modifier
                .weight(1f)
                .border(
                    BorderStroke(1.dp, color = colorResource(id = R.color.border_grey)),
                    shape = RoundedCornerShape(
                        corner = CornerSize(
                            dimensionResource(id = R.dimen.x_spacing_medium)
                        )
                    )
                ),
            inputState = userInput,
            hint = stringResource(id = R.string.ai_workout_chat_input_hint),
            singleLine = false,
            maxLines = 6,
            backgroundColor = colorResource(id = R.color.white),
            focusRequester = focusRequester,
            onValueChange = {
                // Input longer than 500 characters is ignored
                if (it.text.length <= 500) {
                    // Edits longer than 500 characters are dropped whole, so the field keeps its
                    // previous value. A 499-character text plus a 5-character paste stays at 499.
                    userInput.value = it.copy(text = it.text)
                }
            }
        )

        // Providing null as the ripple configuration turns off the press ripple, so the grey,
        // disabled-looking button gives no touch feedback.
        val rippleConfiguration = if (isSend) LocalRippleConfiguration.current else null

        CompositionLocalProvider(LocalRippleConfiguration provides rippleConfiguration) {
            // The click behaviour comes from SendMessageClickAction, which receives isSend, the
            // input state, the keyboard controller and the scope.
            FloatingActionButton(
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.x_spacing_small))
                    .align(Alignment.Bottom),
                onClick = SendMessageClickAction(isSend, keyboardController, userInput, scope, viewModel),
                backgroundColor = if (isSend) Color(accentColor.resolveColor()) else colorResource(
                    id = R.color.small_grey
                ),
                contentColor = Color.White
            ) {
                Image(
                    painter = rememberAsyncImagePainter(model = R.drawable.icon_arrow_right_large),
                    contentDescription = "ai_workout_generator_send_chat_message"
                )
            }
        }
    }
}

/**
 * Right-aligned user bubble that plays a slide-in from the right when it is first composed.
 */
@Composable
fun UserMessageRow(
    modifier: Modifier = Modifier,
    message: String,
    primaryColor: PrimaryColor,
) {
    // Starts hidden and is switched to visible in an effect, so AnimatedVisibility sees a change
    // from false to true and runs its enter transition.
    var visible by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        visible = true
    }

    AnimatedVisibility(
        visible = visible,
        enter = enterTransitionSlideInFromRight(),
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = R.dimen.x_spacing_medium)
                ),
            horizontalArrangement = Arrangement.End
        ) {
            // The 100dp start padding keeps long messages from spanning the full width. The square
            // bottom-end corner points the bubble toward the right edge.
            Card(
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.x_spacing_small))
                    .padding(start = 100.dp),
                shape = RoundedCornerShape(
                    dimensionResource(id = R.dimen.default_corner_radius),
                    dimensionResource(id = R.dimen.default_corner_radius),
                    bottomEnd = 0.dp,
                    bottomStart = dimensionResource(id = R.dimen.default_corner_radius)
                ),
                elevation = 0.dp,
            ) {
                // The COBALT primary color gets an animated shimmer; every other primary color
                // gets a plain brand-colored bubble.
                if (primaryColor == PrimaryColor.COBALT) {
                    val infiniteTransition = rememberInfiniteTransition()

                    // Moves linearly from 0 to 1000 px every 2.5 seconds and then restarts from 0
                    // (infiniteRepeatable restarts by default).
                    val shimmerTranslateAnimation by infiniteTransition.animateFloat(
                        initialValue = 0f,
                        targetValue = 1000f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(
                                durationMillis = 2500,
                                easing = LinearEasing
                            )
                        )
                    )

                    // The gradient band is 300 px wide and slides with the animation. At 1250 ms
                    // it runs from x=500 to x=800. Outside the band the end colors extend, so most
                    // of the bubble shows the brand color.
                    val shimmerBrush = Brush.linearGradient(
                        colors = listOf(
                            colorResource(id = R.color.brand_primary_color),
                            Color(0xFF0061AF),
                            colorResource(id = R.color.brand_primary_color),
                        ),
                        start = Offset(shimmerTranslateAnimation, 0f),
                        end = Offset(shimmerTranslateAnimation + 300f, 0f)
                    )
                    // The Text is clipped to the Card's shape so its gradient background matches
                    // the bubble corners.
                    Text(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    dimensionResource(id = R.dimen.default_corner_radius),
                                    dimensionResource(id = R.dimen.default_corner_radius),
                                    bottomEnd = 0.dp,
                                    bottomStart = dimensionResource(id = R.dimen.default_corner_radius)
                                )
                            )
                            .background(brush = shimmerBrush)
                            .padding(dimensionResource(id = R.dimen.x_spacing_large)),
                        text = message,
                        fontSize = 14.sp,
                        color = Color.White
                    )
                } else {
                    Text(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    dimensionResource(id = R.dimen.default_corner_radius),
                                    dimensionResource(id = R.dimen.default_corner_radius),
                                    bottomEnd = 0.dp,
                                    bottomStart = dimensionResource(id = R.dimen.default_corner_radius)
                                )
                            )
                            .background(color = colorResource(id = R.color.brand_primary_color))
                            .padding(dimensionResource(id = R.dimen.x_spacing_large)),
                        text = message,
                        fontSize = 14.sp,
                        color = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Left-aligned coach bubble with an avatar. When isLoading is true it shows the dot loader;
 * otherwise it shows the message as streamed markdown. The screen above calls it without
 * isLoading, so the default of false applies there.
 */
@Composable
fun CoachMessageRow(
    modifier: Modifier = Modifier,
    message: String,
    isLoading: Boolean = false,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(id = R.dimen.x_spacing_small))
            .padding(horizontal = dimensionResource(id = R.dimen.x_spacing_medium)),
        horizontalArrangement = Arrangement.Start,
    ) {
        // Bottom alignment keeps the 32dp avatar level with the last line of a multi-line reply.
        Image(
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.x_spacing_tiny))
                .clip(shape = CircleShape)
                .align(Alignment.Bottom)
                .size(size = 32.dp),
            painter = rememberAsyncImagePainter(model = R.drawable.img_ai_workout_chat_profile),
            contentDescription = "coach_profile_picture"
        )
        // The square bottom-start corner points at the avatar. The 70dp end margin keeps replies
        // from reaching the right edge.
        Card(
            modifier = Modifier
                .align(Alignment.Bottom)
                .padding(start = dimensionResource(id = R.dimen.x_spacing_small), end = 70.dp),
            shape = RoundedCornerShape(
                topStart = dimensionResource(id = R.dimen.default_corner_radius),
                topEnd = dimensionResource(id = R.dimen.default_corner_radius),
                bottomEnd = dimensionResource(id = R.dimen.default_corner_radius),
                bottomStart = 0.dp
            ),
            elevation = 0.dp,
        ) {
            Box(
                modifier = Modifier
                    .background(color = colorResource(id = R.color.white)),
            ) {
                if (isLoading) {
                    ThreeDotLoader(
                        color = colorResource(id = R.color.chat_loader_dot),
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(id = R.dimen.x_spacing_large),
                            vertical = dimensionResource(id = R.dimen.x_spacing_small)
                        )
                    )
                } else {
                    Row {
                        // Same false-then-true trick as UserMessageRow, here driving a
                        // fade-and-expand entrance for the reply.
                        var visible by remember { mutableStateOf(false) }

                        LaunchedEffect(Unit) {
                            visible = true
                        }

                        AnimatedVisibility(
                            visible = visible,
                            enter = fadeExpandEnterTransition(),
                        ) {
                            StreamingResponseMarkdownText(message)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Row of two chips, difficulty and equipment. Each clears keyboard focus and then opens its own
 * chooser.
 */
@Composable
fun FiltersComponent(
    activity: AiWorkoutChatActivity,
    state: AiWorkoutChatState,
    viewModel: AiWorkoutChatViewModel,
    keyboardController: SoftwareKeyboardController?,
    isKeyboardOpen: Boolean,
    focusManager: FocusManager,
    scope: CoroutineScope,
    selectedColor: AccentColor,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start
    ) {
        // The difficulty chip is always shown as selected, since some level is always set.
        OutlineChip(
            chipText = stringResource(state.difficulty.titleResId),
            selectedColor = Color(selectedColor.resolveColor()),
            isSelected = true,
            onClick = {
                scope.launch {
                    // The chip clears focus before opening the sheet. The wasInputFocused flag,
                    // read elsewhere to restore focus, is kept in view-model state and is not set
                    // here.
                    if (isKeyboardOpen) {
                        keyboardController?.hide()
                    }
                    focusManager.clearFocus()
                    viewModel.showBottomSheet(AiWorkoutChatViewModel.BottomSheetState.DIFFICULTY)
                }
            }
        )
        val allEquipmentText = stringResource(id = R.string.goal_equipment_all)
        // The chip text depends on how many items are selected: one shows its name; three shows "3
        // " plus the lowercased equipment label; none shows the "all" label.
        val selectedEquipmentChipText =
            if (state.selectedEquipment.size == 1) state.selectedEquipment[0].name else if (state.selectedEquipment.size > 1) "${state.selectedEquipment.size} ${
                stringResource(
                    id = R.string.statistics_equipment
                ).lowercase()
            }" else allEquipmentText
        // The chip counts as selected whenever its text differs from the "all" label, so any
        // narrowed equipment choice is highlighted.
        OutlineChip(
            chipText = selectedEquipmentChipText,
            selectedColor = Color(selectedColor.resolveColor()),
            isSelected = selectedEquipmentChipText != allEquipmentText,
            onClick = {
                state.equipmentFilterSetup?.let { equipmentFilterSetup ->
                    scope.launch {
                        if (isKeyboardOpen) {
                            keyboardController?.hide()
                        }
                        focusManager.clearFocus()
                        // The value returned by ShowEquipmentFilterEffect is called at once inside
                        // this coroutine, after the keyboard is hidden and focus is cleared.
                        ShowEquipmentFilterEffect(isKeyboardOpen, keyboardController, focusManager, viewModel, activity, equipmentFilterSetup)()
                    }
                }
            }
        )
    }
}
