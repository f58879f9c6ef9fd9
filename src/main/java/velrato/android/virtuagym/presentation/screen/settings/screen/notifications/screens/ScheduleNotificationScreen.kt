/*
 * Builds the schedule notification settings screen in Compose from the state returned by
 * FitnessSettingsNotificationViewModel.subscribeToState(). ScheduleNotificationScreen reloads user
 * settings each time its lifecycle owner resumes, then shows one of three views: an offline view,
 * a loader, or a scrollable column of dialogs and settings cards. User taps call back into the
 * view model, and its state decides what the next composition shows. DisplayBottomSheet shows the
 * reminder-in-advance picker when the state asks for the SCHEDULE sheet. Picking an option stores
 * it, animates the sheet closed and then clears the visibility flag.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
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
import androidx.compose.material.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.NoNetworkState
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.SettingsTitle
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.compose.components.TrailingText
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.ErrorDialogComposable
import velrato.android.compose.dialog.InformationDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the single-choice sheet for how long before a joined event the reminder fires. The caller
 * passes in the sheet state and coroutine scope, so closing the sheet animates on the screen's own
 * SheetState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    bottomSheetState: SheetState,
    state: SettingsNotificationState,
    viewModel: FitnessSettingsNotificationViewModel,
    accentColor: Color,
    context: Context,
    scope: CoroutineScope
) {
    // Both isBottomSheetVisible and bottomSheetState must be set for anything to show. The
    // "reminder in advance" row sets both at once through setState.
    if (state.isBottomSheetVisible)
        when (state.bottomSheetState) {
            // The labels and the selected index both come from ReminderInAdvance.entries in the
            // same order, so the index the sheet reports maps back to the matching entry. The
            // current choice is read from ReminderNotificationController, not from the screen
            // state.
            FitnessSettingsNotificationViewModel.BottomSheetState.SCHEDULE -> SingleChoiceBottomSheetContent(
                sheetState = bottomSheetState,
                title = R.string.feature_settings_schedule_notifications_joined_events_reminder_advance_title,
                options = ReminderInAdvance.entries.map { it.toDisplayableString(context) },
                selectedOptionIndex = ReminderInAdvance.entries.indexOf(ReminderNotificationController.getReminderInAdvance()),
                primaryColor = primaryColor(),
                accentColor = accentColor,
                onDismiss = { viewModel.hideBottomSheet() },
                onOptionSelected = { selectedIndex ->
                    val reminderInAdvance = ReminderInAdvance.entries[selectedIndex]
                    viewModel.onJoinedEventsReminderOptionPicked(reminderInAdvance)
                    scope.launch {
                        // hide() suspends until the closing animation ends. The visibility flag is
                        // cleared only after that, so the sheet is not removed from composition in
                        // the middle of the animation.
                        bottomSheetState.hide()
                        viewModel.hideBottomSheet()
                    }
                }
            )

            else -> {}
        }
}

/**
 * Entry composable for the screen. It needs API level S, and the navController is used only to pop
 * back from the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun ScheduleNotificationScreen(
    viewModel: FitnessSettingsNotificationViewModel,
    navController: NavHostController
) {
    // region Variables
    val context = LocalContext.current
    // Every branch below reads this state, so a change in the view model recomposes the screen.
    val state = viewModel.subscribeToState()
    // One scroll state is shared by the content column, the offline view and the top bar. The top
    // bar shows its shadow once the value is above 0.
    val scroll = rememberScrollState()
    val scope = rememberCoroutineScope()
    val primaryColor = primaryColor()
    val accentColor = accentColor()
    // With skipPartiallyExpanded set to true, the picker sheet opens only fully expanded, never
    // half-open.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // remember runs its lambda only once, so this copy would keep its first value. The
    // LaunchedEffect below updates it each time the view model's flag changes.
    val showExactReminderWarning = remember { mutableStateOf(state.isShowExactReminderWarningDialog) }
    // endregion

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner. If the owner changes, the old observer is removed and a new one is
    // added to the new owner.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // ON_RESUME fires on the first resume and again when the user comes back from
                // another activity, so settings are reloaded each time the screen becomes active.
                lifecycleOwner.lifecycleScope.launch { viewModel.loadUserSettings() }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops reloads from firing after the screen leaves
        // composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Runs on the first composition and whenever the flag changes value. Until it runs, the dialog
    // below shows the old value.
    LaunchedEffect(state.isShowExactReminderWarningDialog) {
        showExactReminderWarning.value = state.isShowExactReminderWarningDialog
    }

    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            CustomTopAppBar(
                title = stringResource(R.string.feature_settings_schedule_notifications_title),
                isTopBarShadowVisible = scroll.value > 0,
                onBackButtonClicked = { navController.popBackStack() }
            )
        },
        containerColor = colorResource(id = R.color.gray_bg)
    ) { paddingValues ->
        DisplayBottomSheet(bottomSheetState, state, viewModel, accentColor, context, scope)
        // The checks run in order, so having no network wins over loading. When isLoading is true
        // but the network is down, the offline view is shown.
        if (!state.isNetworkAvailable) {
            NoNetworkState(
                primaryColor = primaryColor,
                scrollState = scroll
            )
        } else if (state.isLoading) {
            // The Box centers the Row, and the Row takes full height so the loader can center
            // itself vertically inside it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    BrandAwareLoader(
                        color = primaryColor,
                        modifier = Modifier.align(Alignment.CenterVertically),
                    )
                }
            }
        } else {
            // paddingValues from the Scaffold are applied only here, so the offline view and the
            // loader do not get the top bar padding.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scroll)
                    .padding(paddingValues)
                    .padding(top = dimensionResource(id = R.dimen.size_md)),
                verticalArrangement = Arrangement.Top
            ) {

                // The dialogs are declared inside the content branch, so none of them appears
                // while the screen is offline or loading. Dismissing clears the error through the
                // view model.
                if (state.isShowErrorDialog) {
                    InformationDialog(
                        message = state.errorMessage,
                        accentColor = accentColor,
                        onDismiss = { viewModel.clearErrorMessage() }
                    )
                }

                // Visibility comes from the local copy, so the dialog closes only after the view
                // model's flag changes and the effect above copies it. Both buttons only call the
                // view model.
                if (showExactReminderWarning.value) {
                    ErrorDialogComposable(
                        title = stringResource(id = R.string.changed_settings_exact_reminder_warning_dialog_title),
                        description = R.string.changed_settings_exact_reminder_warning_dialog_description,
                        descriptionHelpTextResourceId = colorResource(id = R.color.text_gray),
                        accentColor = accentColor,
                        onClickNegativeButton = { viewModel.hideSaving() },
                        onClickPositiveButton = { viewModel.openExactAlarmSettings() }
                    )
                }

                // Not cancelable, so the user cannot dismiss the indicator while isSaving is true.
                if (state.isSaving) {
                    CircularLoadingDialog(
                        color = primaryColor,
                        cancelable = false,
                    )
                }

                // Tapping the row saves the opposite of the current value, while the checkbox
                // saves the value it reports. For example, with the option enabled, a row tap
                // saves false. Both run in the screen's scope.
                if (state.isClassBookingOrCancellationVisible) {
                    SettingsListCard(
                        optionsList = listOf(
                            SettingsOption(
                                stringResourceId = R.string.feature_settings_schedule_notification_class_booking_or_cancellation,
                                typography = virtuagymTypography.body2,
                                action = { scope.launch { viewModel.saveUserSetting(UserSettings.UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING, !state.hasClassBookingOrCancellationEnabled) } },
                                trailingContent = {
                                    TrailingCheckbox(
                                        isChecked = state.hasClassBookingOrCancellationEnabled,
                                        primaryColor = primaryColor,
                                        selector = colorResource(R.color.selector),
                                        onCheckedChanged = { newValue ->
                                            scope.launch {
                                                viewModel.saveUserSetting(UserSettings.UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING, newValue)
                                            }
                                        }
                                    )
                                }
                            )
                        )
                    )
                }

                // The gap is always present, even when neither card is visible.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.size_sm)))

                // The list is rebuilt on every composition, so the second row comes and goes with
                // isScheduleReminderEnabled.
                if (state.isScheduleVisible) {
                    val settingsOptions: MutableList<SettingsOption> = arrayListOf()

                    SettingsTitle(
                        stringResourceId = R.string.feature_settings_schedule_notifications_joined_events_reminder_advance_title,
                        modifier = Modifier.align(Alignment.Start)
                    )

                    // The row action works from the value before the toggle. updateExactAlarmState
                    // is called only when the old value was false, meaning the reminder is being
                    // turned on. The checkbox does the same when newValue is true, so turning the
                    // reminder off never triggers it.
                    settingsOptions.add(
                        SettingsOption(
                            stringResourceId = R.string.feature_settings_schedule_notifications_joined_events_reminder_title,
                            typography = virtuagymTypography.body2,
                            action = {
                                    val newValue = !state.isScheduleReminderEnabled
                                    viewModel.setJoinedEventsReminderEnabled(newValue)
                                if (!state.isScheduleReminderEnabled)
                                    viewModel.updateExactAlarmState()
                            },
                            trailingContent = {
                                TrailingCheckbox(
                                    isChecked = state.isScheduleReminderEnabled,
                                    primaryColor = primaryColor,
                                    selector = colorResource(R.color.selector),
                                    onCheckedChanged = { newValue ->
                                            viewModel.setJoinedEventsReminderEnabled(newValue)
                                        if (newValue)
                                            viewModel.updateExactAlarmState()
                                    }
                                )
                            },
                            bottomContent = {
                                Divider()
                            }
                        )
                    )

                    // The advance-time row exists only while reminders are enabled. Its action
                    // sets bottomSheetState to SCHEDULE and isBottomSheetVisible to true in a
                    // single copy of the current state, which opens DisplayBottomSheet. Its
                    // trailing text reads ReminderNotificationController directly, like the sheet
                    // does.
                    if (state.isScheduleReminderEnabled)
                        settingsOptions.add(
                            SettingsOption(
                                stringResourceId = R.string.feature_settings_notifications_joined_events_reminder_advance_title,
                                typography = virtuagymTypography.body2,
                                action = {
                                    viewModel.setState(viewModel.state.value.copy(
                                        bottomSheetState = FitnessSettingsNotificationViewModel.BottomSheetState.SCHEDULE,
                                        isBottomSheetVisible = true
                                    ))
                                },
                                trailingContent = {
                                    TrailingText(
                                        text = ReminderNotificationController.getReminderInAdvance().toDisplayableString(context),
                                        primaryColor = primaryColor,
                                    )
                                }
                            )
                        )

                    // The card gets one option when reminders are off and two when they are on.
                    SettingsListCard(
                        optionsList = settingsOptions,
                    )
                }
            }
        }
    }
}
