/*
 * Renders the account settings overview from the state that SettingsOverviewViewModel exposes. It
 * builds two cards of SettingsOption rows: category links gated by state flags, and a sync/log-out
 * card followed by the app version. Most category rows navigate straight through NavController
 * routes, while the connections, admin, sync and log-out rows call into the view model. Dialogs
 * work as a loop: a row click sets a DialogState, ShowDialog turns that state into a dialog on the
 * next composition, and each dialog calls resetState to close itself. Confirming log-out also
 * launches logOutUser in the screen's coroutine scope.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import velrato.android.compose.components.BottomDescription
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.TrailingText
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Top-level screen composable; onFinishActivity is handed to the top bar, navController handles
 * in-graph category navigation, and viewModel supplies both state and actions.
 */
@Composable
fun SettingsOverviewScreen(
    viewModel: SettingsOverviewViewModel,
    navController: NavController,
    onFinishActivity: () -> Unit
) {
    // Context is needed only further down, to look up the installed package's version name.
    val context = LocalContext.current
    // Every visibility flag, sync field and dialog state read below comes from this one value, so
    // the rows and the dialog reflect the same snapshot in each composition.
    val state = viewModel.subscribeToState()

    // This scope is tied to the composition and is cancelled when the screen leaves it; it is
    // passed down so the log-out confirmation can launch the suspend logOutUser call.
    val coroutineScope = rememberCoroutineScope()
    // Shared by verticalScroll and the top bar, so the divider appears as soon as the content is
    // scrolled by more than zero pixels.
    val scrollState = rememberScrollState()

    // Used both as the minimum gap between the two cards and as the padding around the version
    // text.
    val padding = dimensionResource(id = R.dimen.padding_default)
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // Called on every composition before the Scaffold, so a change to dialogState alone is enough
    // to show or hide a dialog.
    ShowDialog(viewModel, state, coroutineScope, primaryColor, accentColor)

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.settings_account_settings),
                showDivider = scrollState.value > 0,
                onFinishActivity = onFinishActivity
            )
        },
        containerColor = colorResource(id = R.color.grey_5)
    ) { paddingValues ->
        ConstraintLayout(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(paddingValues)
                .padding(top = dimensionResource(id = R.dimen.content_spacing))
                .background(colorResource(id = R.color.grey_5))
        ) {
            // Three references: the top card, a flexible spacer, and the bottom card.
            val (topColumn, middle, bottomColumn) = createRefs()
            // SpreadInside pins the first and last chain members to the chain ends and puts the
            // leftover height between them, so the bottom card sits at the bottom when there is
            // spare room.
            createVerticalChain(topColumn, middle, bottomColumn, chainStyle = ChainStyle.SpreadInside)

            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .constrainAs(topColumn) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                verticalArrangement = Arrangement.Top
            ) {
                // The list is rebuilt on each composition, and the order of the add calls is the
                // order the rows appear in.
                val options = mutableListOf<SettingsOption>()

                // The profile row is added unconditionally, so the top card always has at least
                // one row.
                options.add(
                    SettingsOption(
                        txt = R.string.my_profile,
                        color = primaryColor,
                        headerIcon = R.drawable.ic_account,
                        fontWeight = FontWeight.Bold,
                        onClick = {
                            navController.navigate(route = FitnessSettingScreenRoutes.ACCOUNT.route)
                        },
                        content = {}
                    )
                )

                // Each optional row below is included only when its state flag is true; a hidden
                // flag removes the row completely rather than disabling it.
                if (state.isTrainingVisible) {
                    options.add(
                        SettingsOption(
                            txt = R.string.settings_category_training,
                            color = primaryColor,
                            headerIcon = R.drawable.ic_training,
                            fontWeight = FontWeight.Bold,
                            onClick = {
                                navController.navigate(route = FitnessSettingScreenRoutes.TRAINING.route)
                            },
                            content = {}
                        )
                    )
                }

                if (state.isNotificationsVisible) {
                    options.add(
                        SettingsOption(
                            txt = R.string.settings_category_notifications,
                            color = primaryColor,
                            headerIcon = R.drawable.ic_notifications,
                            fontWeight = FontWeight.Bold,
                            onClick = {
                                navController.navigate(route = FitnessSettingScreenRoutes.NOTIFICATIONS.route)
                            },
                            content = {}
                        )
                    )
                }

                // Unlike the route-based rows, partner connections are opened by the view model
                // instead of a NavController route.
                if (state.hasAnyDisplayableConnection) {
                    options.add(
                        SettingsOption(
                            txt = R.string.settings_partner_connections,
                            color = primaryColor,
                            headerIcon = R.drawable.ic_world,
                            fontWeight = FontWeight.Bold,
                            onClick = {
                                viewModel.openConnectionsOverview()
                            },
                            content = {}
                        )
                    )
                }

                if (state.isPrivacyVisible) {
                    options.add(
                        SettingsOption(
                            txt = R.string.settings_category_privacy,
                            color = primaryColor,
                            headerIcon = R.drawable.ic_privacy,
                            fontWeight = FontWeight.Bold,
                            onClick = {
                                navController.navigate(route = FitnessSettingScreenRoutes.PRIVACY.route)
                            },
                            content = {}
                        )
                    )
                }

                if (state.isAccessSettingsVisible) {
                    options.add(
                        SettingsOption(
                            txt = R.string.settings_category_access_settings,
                            color = primaryColor,
                            headerIcon = R.drawable.ic_key,
                            fontWeight = FontWeight.Bold,
                            onClick = {
                                navController.navigate(route = FitnessSettingScreenRoutes.GRANT_ACCESS.route)
                            },
                            content = {}
                        )
                    )
                }

                if (state.isHelpVisible) {
                    options.add(
                        SettingsOption(
                            txt = R.string.settings_category_help,
                            color = primaryColor,
                            headerIcon = R.drawable.ic_help,
                            fontWeight = FontWeight.Bold,
                            onClick = {
                                navController.navigate(route = FitnessSettingScreenRoutes.HELP.route)
                            },
                            content = {}
                        )
                    )
                }

                // The admin shortcut likewise goes through the view model and appears only for
                // admin users.
                if (state.isAdminUser) {
                    options.add(
                        SettingsOption(
                            txt = R.string.settings_directly_to_admin,
                            color = primaryColor,
                            headerIcon = R.drawable.ic_training_plans,
                            fontWeight = FontWeight.Bold,
                            onClick = {
                                viewModel.openAdminSettings()
                            },
                            content = {}
                        )
                    )
                }

                // All collected rows are drawn in a single card.
                SettingsListCard(options = options)
            }

            // heightIn(min = padding) keeps at least the default padding between the cards even
            // when the chain has no spare height to hand out.
            Spacer(
                modifier = Modifier
                    .heightIn(min = padding)
                    .constrainAs(middle) {
                        top.linkTo(topColumn.bottom)
                        bottom.linkTo(bottomColumn.top)
                    }
            )

            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .constrainAs(bottomColumn) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                verticalArrangement = Arrangement.Top
            ) {
                // Formats lastSync, which is compared with currentTimeMillis and so holds epoch
                // milliseconds. A value of 0 or less shows "-". With lastSync five minutes back,
                // the difference of 300000 ms exceeds 60000 ms, so DateUtils returns an
                // abbreviated relative span. A 30000 ms difference falls to the less-than-a-minute
                // string. The current time is read during composition, so the text refreshes only
                // when the column recomposes.
                val localizedLastSync = state.let { state ->
                    val time = System.currentTimeMillis()

                    if (state.lastSync > 0) {
                        if (time - state.lastSync > DateUtils.MINUTE_IN_MILLIS) {
                            DateUtils.getRelativeTimeSpanString(
                                state.lastSync,
                                time,
                                0L,
                                DateUtils.FORMAT_ABBREV_ALL
                            ).toString()
                        } else {
                            // stringResource is allowed here because let is inline and runs inside
                            // the composable.
                            stringResource(id = R.string.less_than_a_minute_ago)
                        }
                    } else {
                        "-"
                    }
                }

                // Separate list for the bottom card, again in display order.
                val options = mutableListOf<SettingsOption>()

                // While a sync runs, the loading icon replaces the trailing icon. The click itself
                // is not gated here, so every tap calls queueSyncSettings.
                options.add(
                    SettingsOption(
                        txt = R.string.sync_now,
                        color = primaryColor,
                        headerIcon = R.drawable.ic_sync,
                        fontWeight = FontWeight.Bold,
                        isLoadingIconVisible = state.isSyncInProgress,
                        trailingIcon = state.isSyncInProgress.not(),
                        onClick = {
                            viewModel.queueSyncSettings()
                        },
                        content = {
                            TrailingText(lastSyncText = localizedLastSync)
                        },
                        footerContent = {
                            if (state.syncErrorMessage.isNotEmpty()) {
                                // The error footer appears only for a non-empty message, drawn in
                                // the error color beneath the sync row.
                                BottomDescription(
                                    text = state.syncErrorMessage,
                                    textColor = colorResource(id = R.color.error)
                                )
                            }
                        }
                    )
                )

                // The log-out row supplies no content, so it relies on SettingsOption's defaults
                // for the trailing area.
                options.add(
                    SettingsOption(
                        txt = R.string.settings_account_log_out,
                        color = primaryColor,
                        headerIcon = R.drawable.ic_log_out,
                        fontWeight = FontWeight.Bold,
                        onClick = {
                            if (state.isSyncInProgress) {
                                // Logging out during a sync opens a warning instead of the
                                // confirmation; neither branch logs out directly.
                                viewModel.setDialogState(SettingsOverviewViewModel.DialogState.SYNC_IN_PROGRESS)
                            } else {
                                viewModel.setDialogState(SettingsOverviewViewModel.DialogState.CONFIRM_LOG_OUT)
                            }
                        }
                    )
                )

                SettingsListCard(options = options)

                // Reads the installed version name through the package manager on each composition
                // of this column; the flags argument 0 requests no extra package details.
                val appVersionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                val versionNumber = "${stringResource(id = R.string.version)} $appVersionName"

                // Centered under the bottom card, in a muted grey.
                Text(
                    modifier = Modifier
                        .padding(padding)
                        .align(Alignment.CenterHorizontally),
                    text = versionNumber,
                    color = colorResource(id = R.color.grey_disabled_20),
                    style = virtuagymTypography.body1
                )
            }
        }
    }
}

/**
 * Maps dialogState to at most one dialog. Any value other than the two handled ones emits a 1dp
 * Spacer, so nothing visible is shown. Neither dialog receives the state itself: they only call
 * back into the view model, which changes dialogState and ends the dialog on the next composition.
 */
@Composable
 fun ShowDialog(
    viewModel: SettingsOverviewViewModel,
    state: SettingsOverviewState,
    coroutineScope: CoroutineScope,
    primaryColor: Color,
    accentColor: Color
) {
    when(state.dialogState) {
        SettingsOverviewViewModel.DialogState.SYNC_IN_PROGRESS -> SyncInProgressWarningDialog(
            viewModel = viewModel,
            color = primaryColor
        )
        SettingsOverviewViewModel.DialogState.CONFIRM_LOG_OUT -> ConfirmLogOutDialog(
            viewModel = viewModel,
            scope = coroutineScope,
            color = accentColor
        )
        else -> Spacer(modifier = Modifier.size(1.dp))
    }
}

/**
 * Both the positive button and dismissal call resetState, so any way out of this warning clears
 * the dialog state without starting a log-out; showTwoButtons is set to true here.
 */
@Composable
fun SyncInProgressWarningDialog(viewModel: SettingsOverviewViewModel, color: Color) {
    BrandAwareAlertDialog(
        title = R.string.sync_in_progress,
        onPositiveButtonClick = { viewModel.resetState() },
        content = { Text(text = stringResource(id = R.string.sync_in_progress_warning)) },
        showTwoButtons = true,
        color = color,
        onDismissRequest = { viewModel.resetState() }
    )
}

/**
 * On confirm, resetState runs first so the dialog is cleared, and then logOutUser is launched in
 * the given scope because it is called from a coroutine. Dismissing only resets the state.
 */
@Composable
fun ConfirmLogOutDialog(viewModel: SettingsOverviewViewModel, scope: CoroutineScope, color: Color) {
    BrandAwareAlertDialog(
        title = R.string.settings_account_log_out,
        onPositiveButtonClick = { 
            viewModel.resetState()
            scope.launch {
                // Runs in the scope from rememberCoroutineScope, so it is cancelled if the screen
                // leaves composition before it completes.
                viewModel.logOutUser() 
            }
        },
        content = { Text(text = stringResource(id = R.string.confirm_log_out)) },
        color = color,
        onDismissRequest = { viewModel.resetState() }
    )
}
