/*
 * Renders the privacy settings screen in Jetpack Compose. SettingsPrivacyScreen collects state
 * from SettingsPrivacyViewModel and shows one of three bodies: a loader, a no-network view or the
 * list of privacy rows. CreateOptionsView builds those rows, and CreateOptionBottomSheets shows a
 * single-choice sheet for whichever row was tapped. Control runs in a loop through the view model:
 * tapping a row calls showBottomSheet, and the sheet appears once state.showBottomSheet is true.
 * Choosing an option calls updateSetting with a row key and then hides and dismisses the sheet,
 * while Save calls applyPrivacySettings. All three composables read the same SettingsPrivacyState
 * snapshot, change it only through view model calls, and use getIconResId for the icon beside each
 * sheet choice.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.ui.graphics.toArgb
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.api.ApiResult
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.components.BottomDescription
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.NoNetworkState
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.ErrorDialogComposable
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel.PrivacyBottomSheetOptions
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.util.ShowInfoDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.UserPrivacySettingsValueOption

/**
 * Entry composable for the screen. It wires lifecycle events, back navigation and the top bar's
 * Save button to the view model. It composes the bottom sheet host before choosing the body, so an
 * open sheet stays on screen even while the body shows the loader or the no-network view.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsPrivacyScreen(viewModel: SettingsPrivacyViewModel, goBack: () -> Unit) {
    // subscribeToState yields the current SettingsPrivacyState, and every branch below reads from
    // this one snapshot.
    val state = viewModel.subscribeToState()
    // Shared by the top bar, the no-network view and the content column, so the bar's elevation
    // follows whichever of those bodies is being scrolled.
    val privacySettingsScrollState = rememberScrollState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    val showPrivacyInfo = remember {
        mutableStateOf(false)
    }
    val showExplanation = remember {
        mutableStateOf(false)
    }
    // Scope bound to this composition. The sheets launch their hide animation in it, and its
    // coroutines are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // Resolved here and passed down, so the loader, sheets, rows and dialogs all use the same pair
    // of colors.
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // Keyed on lifecycleOwner. If the owner changes, onDispose removes the observer from the old
    // lifecycle before a new observer is added to the new one, so one observer stays registered
    // per composition.
    DisposableEffect(lifecycleOwner) {
        val observer = SettingsPrivacyLifecycleObserver(viewModel)
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // With enabled set to false, this handler does not take the system back press. Here goBack is
    // reached through the top bar's close icon or through shouldGoBack.
    BackHandler(false) {
        goBack()
    }

    // The effect restarts whenever shouldGoBack changes, so goBack runs once each time the flag
    // turns true rather than on every recomposition. A change back to false restarts the effect
    // and does nothing.
    LaunchedEffect(state.shouldGoBack) {
        if (state.shouldGoBack) {
            goBack()
        }
    }
    // statusBarsPadding and navigationBarsPadding keep the whole scaffold, top bar included, clear
    // of the system bars.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            CustomTopAppBar(
                title = stringResource(R.string.privacy_settings_title),
                leftActionIcon = Icons.Default.Close,
                leftAction = { goBack() },
                hasScrollElevation = privacySettingsScrollState.value > 0,
                rightAction = {
                    if (state.contentShouldBeShown()) {
                        // Save is composed only when contentShouldBeShown holds, and it is enabled
                        // only while hasChanged is true, so an untouched form can't be submitted.
                        // A click hands off to applyPrivacySettings.
                        Button(
                            modifier = Modifier.padding(end = 16.dp),
                            onClick = {
                                viewModel.applyPrivacySettings()
                            },
                            enabled = state.hasChanged,
                            colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                            content = {
                                Text(
                                    text = stringResource(R.string.common_save),
                                    style = VirtuagymTypography.subtitle1.copy(fontWeight = FontWeight.Medium),
                                )
                            },
                        )
                    }
                },
            )
        },
        containerColor = colorResource(R.color.settings_background),
    ) { paddingValues ->
        CreateOptionBottomSheets(
            state = state, viewModel = viewModel,
            accentColor = accentColor, primaryColor = primaryColor,
            bottomSheetState = sheetState, scope = coroutineScope,
        )
        // Branch order sets priority: a Loading result wins even when the network is down. The
        // options column is used for every other result when the network is up, but
        // CreateOptionsView draws rows only for Success.
        when {
            state.userPrivacyResult == ApiResult.Loading -> {
                // The Box centers the Row horizontally, and the Row, stretched to full height,
                // centers the loader vertically, so the spinner sits in the middle of the screen.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Row(
                        modifier = Modifier
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        BrandAwareLoader(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            primaryColor = primaryColor,
                        )
                    }
                }
            }

            // Reached only when the result isn't Loading. It gets the shared scroll state so the
            // top bar elevation still reacts in this view.
            !state.isNetworkAvailable -> {
                NoNetworkState(
                    primaryColor = primaryColor,
                    scrollState = privacySettingsScrollState,
                )
            }

            else -> {
                // Padding comes after verticalScroll, so the scaffold insets are part of the
                // scrolled content instead of a fixed frame. The background is set here as well,
                // so the scroll area matches the container color.
                Column(
                    modifier = Modifier
                        .background(colorResource(R.color.settings_background))
                        .fillMaxSize()
                        .verticalScroll(privacySettingsScrollState)
                        .padding(paddingValues),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // triggerLoading writes showExplanation, and CreateOptionsView calls it with
                    // false whenever it composes with a Success result.
                    CreateOptionsView(
                        state = state,
                        viewModel = viewModel,
                        primaryColor = primaryColor,
                        triggerLoading = { isLoading ->
                            showExplanation.value = isLoading
                        },
                    )

                    // Dialog visibility is reported back into showPrivacyInfo. The accent color is
                    // passed as a Long: toArgb packs it into an Int and toLong sign-extends it, so
                    // an opaque color such as 0xFF112233 arrives as -15654349.
                    ShowInfoDialog(
                        state = state,
                        context = context,
                        viewModel = viewModel,
                        colorBgModalDialog = accentColor.toArgb().toLong(),
                        onDialogStateChange = { show ->
                            showPrivacyInfo.value = show
                        },
                    )

                    // Drawn while a save is running, on top of the list rather than in place of
                    // it.
                    if (state.showLoadingDialog) {
                        CircularLoadingDialog(
                            messageRes = R.string.common_saving,
                            color = primaryColor,
                        )
                    }
                    // Any non-empty errorMessage shows the error dialog inside a centered Box. Its
                    // retry button calls applyPrivacySettings again.
                    if (state.errorMessage != "") {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            ErrorDialogComposable(
                                errorMessage = state.errorMessage,
                                buttonTextResource = R.string.common_retry,
                                textColor = colorResource(R.color.icon_primary),
                                accentColor = accentColor,
                                confirm = { viewModel.applyPrivacySettings() },
                                cancel = {},
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a single-choice sheet for state.bottomSheetOption when showBottomSheet is true, and
 * nothing otherwise. Each branch builds labels from an option list and marks the entry equal to
 * state.selectedOption. On a pick it calls updateSetting with that row's key and the picked value,
 * then hides the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateOptionBottomSheets(
    state: SettingsPrivacyState,
    viewModel: SettingsPrivacyViewModel,
    accentColor: Color,
    primaryColor: Color,
    bottomSheetState: SheetState,
    scope: CoroutineScope,
) {
    if (state.showBottomSheet) {
        // hide suspends until the sheet's slide-out finishes, and only then does
        // dismissBottomSheet run, so the state update follows the finished animation. Each call
        // launches a new coroutine in scope.
        val hideBottomSheetAction = {
            scope.launch {
                bottomSheetState.hide()
                viewModel.dismissBottomSheet()
            }
        }
        // Each branch looks up this same value in its own list. indexOf returns -1 when the value
        // is not in that list.
        val selectedValueName = state.selectedOption
        when (state.bottomSheetOption) {
            // This sheet passes no leftIconResId, so its rows show labels without icons.
            PrivacyBottomSheetOptions.VISIBLE_NAME -> {
                // Labels, indexes and picks line up: list[i] names resources[i], and
                // onOptionSelected maps an index back into state.nameOptions, the same list.
                val resources = state.nameOptions
                val list = resources.map { stringResource(id = it.nameResId) }
                // On a pick, 'visibleName' tells updateSetting which row changed. The setting is
                // stored before the hide coroutine starts.
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.privacy_settings_name_title,
                    options = list,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        viewModel.updateSetting(
                            rowId = "visibleName",
                            value = state.nameOptions[index],
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            // The profile, nutrition, progress, followers and exercises sheets all draw from
            // standardOptions. They differ only in title and rowId key; this one sends picks under
            // 'viewProfile'.
            PrivacyBottomSheetOptions.FIT_PROFILE -> {
                val resources = state.standardOptions
                val list = resources.map { stringResource(id = it.nameResId) }
                // One icon id per option, in label order. Null entries come from getIconResId for
                // ids it maps to no icon.
                val icons = resources.map {
                    getIconResId(it.nameResId)
                }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.privacy_settings_profile_title,
                    options = list,
                    leftIconResId = icons,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        viewModel.updateSetting(
                            rowId = "viewProfile",
                            value = state.standardOptions[index],
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            // Uses postOptions, a list of its own, and sends picks under
            // 'canSendMessagesAndBuddyInvites'.
            PrivacyBottomSheetOptions.POST_AND_FOLLOW -> {
                val resources = state.postOptions
                val list = resources.map {
                    stringResource(id = it.nameResId)
                }
                val icons = resources.map {
                    getIconResId(optionNameResId = it.nameResId)
                }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.privacy_settings_posts_title,
                    options = list,
                    leftIconResId = icons,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        viewModel.updateSetting(
                            rowId = "canSendMessagesAndBuddyInvites",
                            value = state.postOptions[index],
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            // CreateOptionsView lists this row only when state.isPrivate is false, but the sheet
            // itself has no such check here. Picks go under 'viewNutrition'.
            PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS -> {
                val resources = state.standardOptions
                val list = resources.map { stringResource(id = it.nameResId) }
                val icons = resources.map {
                    getIconResId(it.nameResId)
                }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.privacy_settings_food_title,
                    options = list,
                    leftIconResId = icons,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        viewModel.updateSetting(
                            rowId = "viewNutrition",
                            value = state.standardOptions[index],
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            // Same shape as the nutrition sheet, with key 'viewProgressAndChallenges'. Its row is
            // also left out for private profiles.
            PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES -> {
                val resources = state.standardOptions
                val list = resources.map { stringResource(id = it.nameResId) }
                val icons = resources.map {
                    getIconResId(optionNameResId = it.nameResId)
                }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.privacy_settings_progress_title,
                    options = list,
                    leftIconResId = icons,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        viewModel.updateSetting(
                            rowId = "viewProgressAndChallenges",
                            value = state.standardOptions[index],
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            // Picks go under 'viewFollowersAndFollowing'. This row is listed whether or not the
            // profile is private.
            PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING -> {
                val resources = state.standardOptions
                val list = resources.map { stringResource(id = it.nameResId) }
                val icons = resources.map {
                    getIconResId(it.nameResId)
                }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.privacy_friends_and_followers,
                    options = list,
                    leftIconResId = icons,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        val setting = state.standardOptions[index]
                        viewModel.updateSetting(
                            rowId = "viewFollowersAndFollowing",
                            value = setting,
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            // Titled with a workout string resource but sends picks under 'viewExercises'. Its row
            // is left out for private profiles.
            PrivacyBottomSheetOptions.ACTIVITY_UPDATES -> {
                val resources = state.standardOptions
                val list = resources.map { stringResource(id = it.nameResId) }
                val icons = resources.map {
                    getIconResId(it.nameResId)
                }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.workout_actions_your_exercises,
                    options = list,
                    leftIconResId = icons,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        viewModel.updateSetting(
                            rowId = "viewExercises",
                            value = state.standardOptions[index],
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            // Uses leaderboardOptions and key 'visibleOnLeaderboard'. Its row appears only when
            // showLeaderboardOption is true.
            PrivacyBottomSheetOptions.LEADERBOARD -> {
                val resources = state.leaderboardOptions
                val list = resources.map { stringResource(id = it.nameResId) }
                val icons = resources.map {
                    getIconResId(optionNameResId = it.nameResId)
                }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.privacy_settings_leaderboard_title,
                    options = list,
                    leftIconResId = icons,
                    selectedOptionIndex = resources.indexOf(selectedValueName),
                    onDismiss = {
                        viewModel.dismissBottomSheet()
                    },
                    onOptionSelected = { index ->
                        viewModel.updateSetting(
                            rowId = "visibleOnLeaderboard",
                            value = state.leaderboardOptions[index],
                        )
                        hideBottomSheetAction()
                    },
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                )
            }

            else -> {}
        }
    }
}

/**
 * Builds the settings rows once the load result is Success and draws nothing for any other result.
 * Rows are added in a fixed order: name, profile, posts, nutrition, progress, followers,
 * exercises, leaderboard. Three of them are dropped when isPrivate is true, and the last is
 * dropped unless showLeaderboardOption is true. For example, a private profile without the
 * leaderboard option gets four rows: name, profile, posts and followers.
 */
@Composable
fun CreateOptionsView(
    state: SettingsPrivacyState,
    viewModel: SettingsPrivacyViewModel,
    primaryColor: Color,
    triggerLoading: (Boolean) -> Unit,
) {
    val result = state.userPrivacyResult
    if (result is ApiResult.Success) {
        // Runs during composition, so it fires on every recomposition that sees Success, not just
        // once.
        triggerLoading(false)

        // With the description shown there are two small keyline spacers above the list; without
        // it, only one.
        if (state.showDescription) {
            BottomDescription(
                stringResource(R.string.privacy_settings_description),
            )
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.keyline_small)))
        }
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.keyline_small)))

        AnimatedVisibility(
            modifier = Modifier.fillMaxSize(),
            visible = true,
            enter = fadeIn(
                initialAlpha = 0.2f,
            ),
            exit = fadeOut(
                targetAlpha = 0.0f,
            ),

        ) {
            // Captured for the subtitle lambdas below, which resolve each selected label with
            // context.getString.
            val context = LocalContext.current
            val body2 = VirtuagymTypography.body2

            // Each SettingsOption wires three things to the view model for one option key. Tapping
            // the row opens its sheet with the current value from getSelectedOption. The info icon
            // calls showInfoDialog, and the subtitle shows that current value's label in
            // primaryColor.
            val options = buildList {
                // Always present, as are the profile, posts and followers rows.
                add(
                    SettingsOption(
                        title = R.string.privacy_settings_name_title,
                        textStyle = body2,
                        showDivider = true,
                        onClick = {
                            viewModel.showBottomSheet(
                                PrivacyBottomSheetOptions.VISIBLE_NAME,
                                viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.VISIBLE_NAME),
                            )
                        },
                        subtitleOptionTextPrefix = {
                            IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.VISIBLE_NAME) }) {
                                Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                            }
                        },
                        subtitleText = {
                            val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.VISIBLE_NAME)
                            Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                        },
                    ),
                )

                add(
                    SettingsOption(
                        title = R.string.privacy_settings_profile_title,
                        textStyle = body2,
                        showDivider = true,
                        onClick = {
                            viewModel.showBottomSheet(
                                PrivacyBottomSheetOptions.FIT_PROFILE,
                                viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.FIT_PROFILE),
                            )
                        },
                        subtitleOptionTextPrefix = {
                            IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.FIT_PROFILE) }) {
                                Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                            }
                        },
                        subtitleText = {
                            val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.FIT_PROFILE)
                            Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                        },
                    ),
                )

                add(
                    SettingsOption(
                        title = R.string.privacy_settings_posts_title,
                        textStyle = body2,
                        showDivider = true,
                        onClick = {
                            viewModel.showBottomSheet(
                                PrivacyBottomSheetOptions.POST_AND_FOLLOW,
                                viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.POST_AND_FOLLOW),
                            )
                        },
                        subtitleOptionTextPrefix = {
                            IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.POST_AND_FOLLOW) }) {
                                Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                            }
                        },
                        subtitleText = {
                            val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.POST_AND_FOLLOW)
                            Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                        },
                    ),
                )

                // Read once and reused by the three gated rows below.
                val isPrivateOption = state.isPrivate
                // The nutrition updates and awards row is left out for private profiles.
                if (!isPrivateOption) {
                    add(
                        SettingsOption(
                            title = R.string.privacy_settings_food_title,
                            textStyle = body2,
                            showDivider = true,
                            onClick = {
                                viewModel.showBottomSheet(
                                    PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS,
                                    viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS),
                                )
                            },
                            subtitleOptionTextPrefix = {
                                IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS) }) {
                                    Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                                }
                            },
                            subtitleText = {
                                val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS)
                                Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                            },
                        ),
                    )
                }

                // The progress graphs and challenges row is left out for private profiles as well.
                if (!isPrivateOption) {
                    add(
                        SettingsOption(
                            title = R.string.privacy_settings_progress_title,
                            textStyle = body2,
                            showDivider = true,
                            onClick = {
                                viewModel.showBottomSheet(
                                    PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES,
                                    viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES),
                                )
                            },
                            subtitleOptionTextPrefix = {
                                IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES) }) {
                                    Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                                }
                            },
                            subtitleText = {
                                val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES)
                                Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                            },
                        ),
                    )
                }

                // The followers and following row stays for private profiles and sits between the
                // gated rows.
                add(
                    SettingsOption(
                        title = R.string.privacy_friends_and_followers,
                        textStyle = body2,
                        showDivider = true,
                        onClick = {
                            viewModel.showBottomSheet(
                                PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING,
                                viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING),
                            )
                        },
                        subtitleOptionTextPrefix = {
                            IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING) }) {
                                Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                            }
                        },
                        subtitleText = {
                            val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING)
                            Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                        },
                    ),
                )

                // The exercises row, the third one hidden when isPrivate is true.
                if (!isPrivateOption) {
                    add(
                        SettingsOption(
                            title = R.string.workout_actions_your_exercises,
                            textStyle = body2,
                            showDivider = true,
                            onClick = {
                                viewModel.showBottomSheet(
                                    PrivacyBottomSheetOptions.ACTIVITY_UPDATES,
                                    viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.ACTIVITY_UPDATES),
                                )
                            },
                            subtitleOptionTextPrefix = {
                                IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.ACTIVITY_UPDATES) }) {
                                    Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                                }
                            },
                            subtitleText = {
                                val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.ACTIVITY_UPDATES)
                                Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                            },
                        ),
                    )
                }

                // Independent of isPrivate: a private profile still gets this row when
                // showLeaderboardOption is true.
                if (state.showLeaderboardOption) {
                    add(
                        SettingsOption(
                            title = R.string.privacy_settings_leaderboard_title,
                            textStyle = body2,
                            showDivider = true,
                            onClick = {
                                viewModel.showBottomSheet(
                                    PrivacyBottomSheetOptions.LEADERBOARD,
                                    viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.LEADERBOARD),
                                )
                            },
                            subtitleOptionTextPrefix = {
                                IconButton(onClick = { viewModel.showInfoDialog(PrivacyBottomSheetOptions.LEADERBOARD) }) {
                                    Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                                }
                            },
                            subtitleText = {
                                val selectedOption = viewModel.getSelectedOption(state, PrivacyBottomSheetOptions.LEADERBOARD)
                                Text(text = context.getString(selectedOption.nameResId), color = primaryColor)
                            },
                        ),
                    )
                }
            }

            // Receives the rows in the order the buildList above added them.
            SettingsListCard(
                sections = options,
            )
        }

        // Bottom spacing after the card, added only on Success like everything else in this
        // function.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.common_padding)))
    }
}

/**
 * Maps an option's string resource id to the drawable shown beside it in the sheets, or null for
 * no icon. Branches are tried top to bottom and the first equal id wins. For example, VISIBLE,
 * EVERYONE_OF_MY_CLUB and EVERYBODY all get ic_world_24dp, while NOT_VISIBLE and NOBODY both get
 * ic_lock_24dp.
 */
fun getIconResId(optionNameResId: Int): Int? {
    return when (optionNameResId) {
        // Matching compares nameResId values rather than enum constants, so options that share a
        // string id get the same icon.
        UserPrivacySettingsValueOption.VISIBLE_FOR_CLUB.nameResId -> {
            R.drawable.ic_clubbell_24dp
        }

        // The three name choices map to null and show no icon.
        UserPrivacySettingsValueOption.FULL_NAME.nameResId,
        UserPrivacySettingsValueOption.FIRST_NAME_ONLY.nameResId,
        UserPrivacySettingsValueOption.DISPLAY_NAME_ONLY.nameResId,
        -> {
            null
        }

        UserPrivacySettingsValueOption.VISIBLE.nameResId -> {
            R.drawable.ic_world_24dp
        }

        // Both of these choices share the lock drawable.
        UserPrivacySettingsValueOption.NOT_VISIBLE.nameResId,
        UserPrivacySettingsValueOption.NOBODY.nameResId,
        -> {
            R.drawable.ic_lock_24dp
        }

        UserPrivacySettingsValueOption.PEOPLE_I_FOLLOW.nameResId -> {
            R.drawable.ic_follow_users_24dp
        }

        UserPrivacySettingsValueOption.FOLLOWERS_OF_FOLLOWERS.nameResId -> {
            R.drawable.ic_followers_followers_24dp
        }

        UserPrivacySettingsValueOption.EMPLOYEES_OF_MY_CLUB.nameResId -> {
            R.drawable.ic_employee_24dp
        }

        UserPrivacySettingsValueOption.EVERYONE_OF_MY_CLUB.nameResId -> {
            R.drawable.ic_world_24dp
        }

        UserPrivacySettingsValueOption.EVERYBODY.nameResId -> {
            R.drawable.ic_world_24dp
        }

        else -> {
            // Fallback for any id matched by none of the branches above.
            null
        }
    }
}
