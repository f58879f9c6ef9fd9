/*
 * Renders the goals-reminder settings page: a toggle for goal reminders and, while they are
 * enabled, a row that shows the reminder time and opens a time picker. Data flows from the view
 * model's state into a list of SettingsOption rows, which is handed to SettingsListCard, and user
 * actions flow back through calls on the view model. Two pieces of local UI state drive the
 * dialogs: whether the time picker is open, and whether the exact-alarm warning is visible, the
 * latter mirrored from view model state. Each time the hosting lifecycle resumes, the exact-alarm
 * state is refreshed. Saving a time writes the hour and minute to preferences, updates the
 * displayed text, then calls the reminder controller's update.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import android.os.Build
import android.text.format.DateFormat
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import velrato.android.common.VelratoAppBase
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.compose.components.TrailingTextWithBackgroundColor
import velrato.android.compose.dialog.ErrorDialogComposable
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.SettingsReminderTimePicker
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.formatTimeOfDay

/**
 * Annotated as needing API level S, so any caller must check that the device runs S or newer
 * before invoking it.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun GoalsNotificationScreen(
    viewModel: FitnessSettingsNotificationViewModel,
    navController: NavController
) {
    // Every row, label and dialog condition below reads from this state value.
    val state = viewModel.subscribeToState()
    val scrollState = rememberScrollState()
    // Local flag for the time picker: the time row's tap and its trailing text both set it to
    // true, and both save and dismiss set it back to false.
    val isDialogShown = remember { mutableStateOf(false) }

    // Seeded from state on first composition only, because remember keeps its initial value; the
    // LaunchedEffect below copies each later change of the state flag into it.
    val showExactReminderWarning = remember {
        mutableStateOf(state.isShowExactReminderWarningDialog)
    }
    // Keyed on the flag, so it re-runs only when the value changes, for example from false to
    // true.
    LaunchedEffect(state.isShowExactReminderWarningDialog) {
        showExactReminderWarning.value = state.isShowExactReminderWarningDialog
    }

    val primaryColor = primaryColor()
    val accentColor = accentColor()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner so that a new owner gets a fresh observer; onDispose removes
    // the observer so it never outlives this composable.
    DisposableEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Runs on every resume, including coming back to this screen from another
                    // screen or app, so the exact-alarm state is re-read each time.
                    viewModel.updateExactAlarmState()
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The top bar's divider depends on scroll position: scrollState.value is 0 at the top, so no
    // divider is drawn, and any offset above 0 shows it.
    Scaffold(
        topBar = {
            CustomTopAppBar(
                title = stringResource(R.string.settings_tab_reminders_goals_header),
                shouldShowBottomDivider = scrollState.value > 0,
                onUpClicked = {
                    navController.popBackStack()
                }
            )
        },
        containerColor = colorResource(id = velrato.android.compose.R.color.background),
        content = { paddingValues: PaddingValues ->
            val listItems = ArrayList<SettingsOption>()
            listItems.apply {
                // Toggle row. Both the checkbox and a tap on the whole row set the flag. The row
                // tap inverts the current state value, so true becomes false. The exact-alarm
                // state is re-checked only when reminders are being turned on.
                add(
                    SettingsOption(
                        title = R.string.settings_tab_reminders_enable_goals_reminders,
                        alternativeTextStyle = VirtuagymTypography.body2,
                        trailingComposable = {
                            TrailingCheckbox(
                                isChecked = state.areGoalsRemindersEnabled,
                                primaryColor,
                                colorResource(id = velrato.android.compose.R.color.fg_text_secondary),
                                onCheckedChange = {
                                    viewModel.setGoalsReminderEnabled(it)
                                    if (it) viewModel.updateExactAlarmState()
                                }
                            )
                        },
                        bottomComposable = {},
                        onClick = {
                            val newValue = !state.areGoalsRemindersEnabled
                            viewModel.setGoalsReminderEnabled(newValue)
                            if (newValue) viewModel.updateExactAlarmState()
                        }
                    )
                )
                // The list is rebuilt on each composition and holds one row while reminders are
                // off and two once they are on.
                if (state.areGoalsRemindersEnabled) {
                    add(
                        SettingsOption(
                            title = R.string.settings_tab_time,
                            alternativeTextStyle = VirtuagymTypography.body2,
                            trailingComposable = {
                                TrailingTextWithBackgroundColor(
                                    state.goalsReminderText,
                                    onClick = {
                                        isDialogShown.value = true
                                    }
                                )
                            },
                            onClick = {
                                isDialogShown.value = true
                            }
                        )
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(paddingValues)
                    .padding(top = dimensionResource(id = velrato.android.compose.R.dimen.spacing_xs)),
                verticalArrangement = Arrangement.Top
            ) {
                // Shown while the mirrored warning flag is true. Cancel calls hideSaving and
                // confirm calls openExactAlarmSettings, and neither resets the local flag, so the
                // dialog closes only after the view model's flag changes and the LaunchedEffect
                // copies it.
                if (showExactReminderWarning.value) {
                    ErrorDialogComposable(
                        title = stringResource(id = velrato.android.compose.R.string.permission_required_title),
                        errorMessageStringId = R.string.permission_required_notification_message,
                        buttonLabelTextColor = colorResource(velrato.android.compose.R.color.green),
                        onCancel = { viewModel.hideSaving() },
                        onConfirm = { viewModel.openExactAlarmSettings() },
                        backgroundColor = accentColor
                    )
                }
                // Rows are drawn in list order: the toggle first, then the time row when present.
                SettingsListCard(
                    listItems = listItems
                )
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The picker opens at state.goalsReminder's hour and minute, so goalsReminder
                    // must be non-null whenever the flag is set.
                    if (isDialogShown.value) {
                        // onSave works in this order: it stores the hour and minute under the
                        // goals reminder preference keys, formats the time using the device's
                        // 12/24-hour setting, and replaces only goalsReminderText in a copy of the
                        // current state. It then calls reminderNotificationController.update()
                        // after the preference writes and closes the picker.
                        SettingsReminderTimePicker(
                            initialHour = state.goalsReminder!!.hour,
                            initialMinute = state.goalsReminder.minute,
                            color = accentColor,
                            onSave = { hour, minute ->
                                VelratoAppBase.prefs.setInt(hour, "usersettings.reminder.goals.hourofday")
                                VelratoAppBase.prefs.setInt(minute, "usersettings.reminder.goals.minute")
                                val is24Format =
                                    DateFormat.is24HourFormat(VelratoAppBase.instance.applicationContext)
                                val formattedTime = formatTimeOfDay(
                                    hour,
                                    minute,
                                    is24Hour = is24Format
                                )
                                viewModel.setState(
                                    viewModel.state.value.copy(
                                        goalsReminderText = formattedTime
                                    )
                                )
                                viewModel.reminderNotificationController.update()
                                isDialogShown.value = false
                            },
                            onDismiss = {
                                isDialogShown.value = false
                            },
                        )
                    }
                }
            }
        }
    )
}
