/*
 * Renders the activity-notification settings, where the user turns workout reminders on or off and
 * picks a reminder time. It reads a state snapshot from the view model and sends every change back
 * through view-model calls. Two dialogs are driven by local remembered flags: the time picker,
 * opened from the reminder-time row, and an exact-reminder warning that copies its visibility from
 * state. While the screen is composed, a lifecycle observer is attached. Saving a time writes the
 * hour and minute to prefs, rebuilds the display text, pushes it into state and reschedules the
 * reminder.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import android.os.Build
import android.text.format.DateFormat
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import velrato.android.common.VelratoAppBase
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.SettingsTitle
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.compose.components.TrailingTextWithBackgroundColor
import velrato.android.compose.dialog.ErrorDialogComposable
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.SettingsReminderTimePicker
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.formatTimeOfDay

/**
 * Callers must guard this composable with an SDK check for Android S or higher, or lint will flag
 * the call.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun ActivityNotificationScreen(
    viewModel: FitnessSettingsNotificationViewModel,
    navController: NavController,
) {
    // Each recomposition reads this snapshot again. Click lambdas below capture it, so inside a
    // handler it still holds the value from before that click.
    val state = viewModel.subscribeToState()
    val scrollState = rememberScrollState()
    val primaryColor = primaryColor()
    val accentColor = accentColor()
    // The picker's visibility is local UI state. It survives recomposition but is not stored in
    // the view model, so it resets when the screen leaves composition.
    val isShowWorkoutReminderTimePickerDialog = remember { mutableStateOf(false) }
    // The state value only seeds this once. Later changes reach it through the LaunchedEffect
    // below.
    val isShowExactReminderWarningDialog = remember {
        mutableStateOf(state.isShowExactReminderWarningDialog)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keying on the lifecycle owner means a new owner gets its old observer removed before a fresh
    // one is added. onDispose detaches the observer so it does not outlive the screen.
    DisposableEffect(lifecycleOwner) {
        val observer = SettingsNotificationResumeObserver(viewModel, 0)
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // This effect restarts whenever the state flag changes and copies the new value into the local
    // flag. That keeps the dialog's visibility following the view model after the first
    // composition.
    LaunchedEffect(state.isShowExactReminderWarningDialog) {
        isShowExactReminderWarningDialog.value = state.isShowExactReminderWarningDialog
    }

    Scaffold(
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.settings_activity_notifications_category_header),
                isShowTopBarElevation = scrollState.value > 0,
                onNavUp = { navController.popBackStack() },
            )
        },
        containerColor = colorResource(id = R.color.grey_02),
    ) { scaffoldPaddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(state = scrollState)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(paddingValues = scaffoldPaddingValues)
                .padding(top = dimensionResource(R.dimen.spacing_xlarge)),
            verticalArrangement = Arrangement.Top,
        ) {
            SettingsTitle(
                titleRes = R.string.connections_manage_category_header,
                modifier = Modifier.align(Alignment.Start),
            )
            // The negative button calls hideSaving and the positive button calls
            // openExactAlarmSettings. Neither sets the local flag directly, so the dialog closes
            // only when state turns the flag off.
            if (isShowExactReminderWarningDialog.value) {
                ErrorDialogComposable(
                    title = stringResource(R.string.activity_notifications_exact_reminder_warning_title),
                    infoRes = R.string.activity_notifications_exact_reminder_warning_body,
                    buttonTextColor = colorResource(id = R.color.red_01),
                    buttonTextColor2 = accentColor,
                    negativeButtonAction = { viewModel.hideSaving() },
                    positiveButtonAction = { viewModel.openExactAlarmSettings() },
                )
            }
            // The list is rebuilt on every recomposition. The reminder-time row appears or
            // disappears as soon as the enabled flag in state changes.
            SettingsListCard(
                buildList {
                    // Tapping the row and tapping its checkbox both toggle reminders. They share
                    // one rule: the exact-alarm state is refreshed only when reminders are being
                    // switched on.
                    add(
                        SettingsOption(
                            optionTitleRes = R.string.app_notifications_setting_set_workout_reminders,
                            optionTitleTextStyle = VirtuagymTypography.body2,
                            onOptionClicked = {
                                val newEnabled = !state.areWorkoutRemindersEnabled
                                viewModel.setWorkoutReminderEnabled(newEnabled)
                                if (!state.areWorkoutRemindersEnabled) {
                                    // The snapshot holds the pre-click value. If it was false,
                                    // newEnabled is true and this branch runs. If it was true,
                                    // reminders are switched off and the refresh is skipped.
                                    viewModel.updateExactAlarmState()
                                }
                            },
                            trailingComposable = {
                                TrailingCheckbox(
                                    isChecked = state.areWorkoutRemindersEnabled,
                                    checkedColor = primaryColor,
                                    unCheckedColor = colorResource(id = R.color.grey_06),
                                ) { isChecked ->
                                    viewModel.setWorkoutReminderEnabled(isChecked)
                                    // The checkbox reports its new checked value directly. Only a
                                    // true value triggers the exact-alarm refresh, which matches
                                    // the row-click path above.
                                    if (isChecked) {
                                        viewModel.updateExactAlarmState()
                                    }
                                }
                            },
                            bottomComposable = {},
                        ),
                    )
                    // Reminder time only matters while reminders are on, so its row exists only in
                    // that case.
                    if (state.areWorkoutRemindersEnabled) {
                        add(
                            SettingsOption(
                                optionTitleRes = R.string.app_notification_setting_set_reminder_time,
                                optionTitleTextStyle = VirtuagymTypography.body2,
                                onOptionClicked = {
                                    isShowWorkoutReminderTimePickerDialog.value = true
                                },
                                trailingComposable = {
                                    TrailingTextWithBackgroundColor(
                                        text = state.workoutReminderText,
                                        onTrailingTextClicked = {
                                            isShowWorkoutReminderTimePickerDialog.value = true
                                        },
                                    )
                                },
                            ),
                        )
                    }
                },
            )
            // If the flag is true, show the dialog
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The picker shows only while the local flag is true. Both save and dismiss set it
                // back to false, and the row or its trailing text can reopen it.
                if (isShowWorkoutReminderTimePickerDialog.value) {
                    // The stored reminder time seeds the picker's initial hour and minute. The
                    // save callback then writes the chosen hour and minute under separate pref
                    // keys. Next it formats them using the device's 24-hour setting, replaces only
                    // workoutReminderText in a copy of the current state, and calls reschedule
                    // after the new prefs are written. The picker closes last, once state and
                    // schedule are updated.
                    state.workoutReminderTime!!.let { time ->
                        SettingsReminderTimePicker(
                            initialHour = time.hour,
                            initialMinute = time.minute,
                            color = accentColor,
                            onSave = { hour, minute ->
                                VelratoAppBase.prefs.putInt(
                                    hour,
                                    "usersettings.reminder.workout.hourofday",
                                )
                                VelratoAppBase.prefs.putInt(
                                    minute,
                                    "usersettings.reminder.workout.minute",
                                )

                                val newText = formatTimeOfDay(
                                    hour = hour,
                                    minute = minute,
                                    is24Hour = DateFormat.is24HourFormat(
                                        VelratoAppBase.instance.applicationContext,
                                    ),
                                )

                                // update UI and schedule
                                viewModel.setState(
                                    viewModel.state.value.copy(workoutReminderText = newText),
                                )
                                viewModel.reminderNotificationController.reschedule()
                                isShowWorkoutReminderTimePickerDialog.value = false
                            },
                            onDismiss = { isShowWorkoutReminderTimePickerDialog.value = false },
                        )
                    }
                }
            }
        }
    }
}
