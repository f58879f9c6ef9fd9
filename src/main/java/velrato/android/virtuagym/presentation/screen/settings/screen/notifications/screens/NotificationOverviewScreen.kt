/*
 * Renders the notification settings overview as a master notifications card with a hint link under
 * it and, while the master toggle is on, a second card linking to per-category notification
 * screens. Data comes from viewModel.subscribeToState() on each composition, and user actions go
 * back to the view model (setNotificationsEnabled, openExactAlarmSettings, hideSaving) or to
 * navController. Two locally remembered flags mirror parts of that state. The permission flag is
 * handed to a lifecycle observer that is registered for as long as the composable lives, and the
 * exact-reminder flag is re-synced by a LaunchedEffect. The hint under the toggle is chosen from
 * those two local flags, not from the view model state directly.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import android.content.Intent
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.navigation.NavHostController

import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.presentation.screen.settings.NotificationRoutes
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState

/**
 * Annotated for API 31 (S) and up, so lint requires callers to guard by SDK level; the body itself
 * contains no version check.
 */
@RequiresApi(android.os.Build.VERSION_CODES.S)
@Composable
fun NotificationOverviewScreen(
    viewModel: FitnessSettingsNotificationViewModel,
    navController: NavHostController,
    onBackPressed: () -> Unit
) {
    // The cards below read fields of this value directly, so what they show follows whatever this
    // call returns on the latest recomposition.
    val settingsNotificationState = viewModel.subscribeToState()
    val scrollState = rememberScrollState()
    // Reading scrollState.value during composition makes the screen recompose as the user scrolls.
    // The flag turns true after a single pixel of scroll (value 0 gives false, value 1 gives true)
    // and toggles the separator under the top bar.
    val scrollActive = scrollState.value > 0
    // Used as the key of the DisposableEffect below, so the observer is tied to this particular
    // owner's lifecycle.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Resolved once here and passed to the checkbox as its colour.
    val primaryColor = primaryColor()

    // remember has no key, so the flag takes its initial value from the first composition only.
    // Later changes to settingsNotificationState.isNotificationPermissionEnabled do not reach it;
    // instead it is passed to the observer below.
    val isNotificationPermissionEnabled = remember { mutableStateOf(settingsNotificationState.isNotificationPermissionEnabled) }
    // Also seeded only once; later values arrive through the LaunchedEffect below.
    val showExactReminderWarningDialog = remember { mutableStateOf(settingsNotificationState.isShowExactReminderWarningDialog) }

    // Keyed on lifecycleOwner, so a new owner disposes the old observer before a new one is
    // registered. Without onDispose the observer would outlive this composable and keep writing
    // into isNotificationPermissionEnabled.
    DisposableEffect(lifecycleOwner) {
        // Created inside the effect, so each lifecycle owner gets its own observer instance, and
        // every instance holds the same remembered permission flag.
        val observer = NotificationScreenObserver(viewModel, isNotificationPermissionEnabled, 2)
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Keyed on the state field, so the coroutine restarts and copies the new value whenever that
    // field changes. The copy runs after composition, so the frame that first sees a new field
    // value still renders the old local value, and the write then triggers another recomposition.
    LaunchedEffect(settingsNotificationState.isShowExactReminderWarningDialog) {
        showExactReminderWarningDialog.value = settingsNotificationState.isShowExactReminderWarningDialog
    }

    // The Scaffold supplies paddingValues covering its top bar; the Column applies them so its
    // content starts below the bar.
    Scaffold(
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.notifications),
                shouldShowSeparator = scrollActive,
                onBtnBackCLicked = { onBackPressed() }
            )
        },
        containerColor = colorResource(id = R.color.background_light)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(paddingValues = paddingValues)
                .padding(top = dimensionResource(id = R.dimen.padding_xlarge))
            ,
            verticalArrangement = Arrangement.Top
        ) {
            // This card always holds exactly one option. Tapping the row sends the negation of the
            // current toggle value (true sends false), while the checkbox sends the value it
            // reports. Both paths reach setNotificationsEnabled, and the checkbox is drawn from
            // the state field rather than from a local copy.
            SettingsListCard(
                settings = listOf(
                    SettingsOption(
                        textResource = R.string.settings_screen_main_notifications,
                        style = virtuagymTypography.body2,
                        action = {
                            viewModel.setNotificationsEnabled(!settingsNotificationState.isNotificationToggleEnabled)
                        },
                        trailing = {
                            TrailingCheckbox(
                                isChecked = settingsNotificationState.isNotificationToggleEnabled,
                                color = primaryColor,
                                borderColor = colorResource(id = R.color.grey_300),
                                onCheckedChange = { isChecked ->
                                    viewModel.setNotificationsEnabled(isChecked)
                                }
                            )
                        },
                        info = {
                            if(!isNotificationPermissionEnabled.value) {
                                // Shown while isNotificationPermissionEnabled is false. It opens the system
                                // notification settings for this app's package.
                                // FLAG_ACTIVITY_NEW_TASK is added because startActivity is called
                                // on the context returned by externalActionHandler, not on this
                                // screen's Activity.
                                ClickableText(
                                    modifier = Modifier.padding(dimensionResource(R.dimen.elevation_medium)),
                                    text = AnnotatedString(stringResource(R.string.notification_activate_push)),
                                    onClick = {
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, viewModel.externalActionHandler.context.packageName)
                                        intent.addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                        )

                                        viewModel.externalActionHandler.context.startActivity(intent)
                                    },
                                    style = TextStyle(color = colorResource(id = R.color.colorPrimary))
                                )
                            } else if(showExactReminderWarningDialog.value) {
                                // Reached only when isNotificationPermissionEnabled is true, so the system permission
                                // hint takes priority over the exact-reminder hint, and at most
                                // one of the two is shown.
                                ClickableText(
                                    modifier = Modifier.padding(dimensionResource(R.dimen.elevation_medium)),
                                    text = AnnotatedString(stringResource(R.string.class_reminder_disabled_fallback)),
                                    onClick = {
                                        viewModel.openExactAlarmSettings()
                                    },
                                    style = TextStyle(color = colorResource(id = R.color.colorPrimary))
                                )
                            }
                        }
                    )
                )
            )

            // Separates the master card from the category card; it is still present when the
            // category card is omitted.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_medium)))

            // The whole category card is left out while the master toggle is off, so none of the
            // category routes can be reached from this screen in that case.
            if (settingsNotificationState.isNotificationToggleEnabled) {
                // Rebuilt from scratch on every recomposition. Entry order is fixed by the order
                // of the checks below: activity, schedule, goals, social.
                val settingsOptionList = mutableListOf<SettingsOption>()

                // The activity entry depends only on isWorkoutReminderSupported.
                if(settingsNotificationState.isWorkoutReminderSupported) {
                    // Every category action calls viewModel.hideSaving() first and navigate
                    // second; the same pair is repeated for each entry with its own route.
                    settingsOptionList.add(
                        SettingsOption(
                            textResource = R.string.notification_activity,
                            style = virtuagymTypography.body2,
                            action = {
                                viewModel.hideSaving()
                                navController.navigate(
                                    NotificationRoutes.ACTIVITY.route
                                )
                            },
                            trailing = {
                                HeaderTrailingArrow()
                            }
                        )
                    )
                }

                // Either flag is enough. For example, isScheduleVisible false with
                // isClassBookingOrCancellationVisible true still adds the schedule entry.
                if(settingsNotificationState.isScheduleVisible || settingsNotificationState.isClassBookingOrCancellationVisible) {
                    settingsOptionList.add(
                        SettingsOption(
                            textResource = R.string.notification_schedule,
                            style = virtuagymTypography.body2,
                            action = {
                                viewModel.hideSaving()
                                navController.navigate(
                                    NotificationRoutes.SCHEDULE.route
                                )
                            },
                            trailing = {
                                HeaderTrailingArrow()
                            }
                        )
                    )
                }

                // The goals entry depends only on isGoalsReminderSupported.
                if(settingsNotificationState.isGoalsReminderSupported) {
                    settingsOptionList.add(
                        SettingsOption(
                            textResource = R.string.goals,
                            style = virtuagymTypography.body2,
                            action = {
                                viewModel.hideSaving()
                                navController.navigate(
                                    NotificationRoutes.GOALS.route
                                )
                            },
                            trailing = {
                                HeaderTrailingArrow()
                            }
                        )
                    )
                }

                // Added unconditionally, so the card is never empty. With the toggle on and every
                // other flag false it holds only Social; with all three flags true it holds four
                // entries.
                settingsOptionList.add(
                    SettingsOption(
                        textResource = R.string.notification_social,
                        style = virtuagymTypography.body2,
                        action = {
                            viewModel.hideSaving()
                            navController.navigate(
                                NotificationRoutes.SOCIAL.route
                            )
                        },
                        trailing = {
                            HeaderTrailingArrow()
                        }
                    )
                )

                // Receives the list built above, with between one and four entries in the fixed
                // order.
                SettingsListCard(
                    settings = settingsOptionList
                )
            }
        }
    }
}
