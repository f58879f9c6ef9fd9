/*
 * Renders the account settings screen from the view model's state: a scrollable column of setting
 * cards, plus whatever dialog, bottom sheet or loading spinner the state's flags call for. Row
 * clicks only call showDialog or showBottomSheet; on the next composition DisplayDialog and
 * DisplayBottomSheet read dialogState and bottomSheetState and draw the matching composable. Their
 * callbacks write results back into the view model, its userDetails and a copied state, then
 * dismiss. Sheet selections run in coroutines from the screen's scope, awaiting the sheet's hide
 * animation before clearing the view model's sheet flag. Unit changes need a network connection;
 * without one an error dialog is shown.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.material3.SheetState
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel.DialogState
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.graphics.toArgb
import velrato.android.common.domain.model.physicalcondition.PhysicalCondition
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.bottomsheet.HeightUnitBottomSheet
import velrato.android.compose.bottomsheet.PickGenderBottomSheet
import velrato.android.compose.bottomsheet.WeightUnitBottomSheet
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.SettingsTitle
import velrato.android.compose.dialog.BirthDateDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.EditNameDialog
import velrato.android.compose.dialog.EditUserEmailDialogComposable
import velrato.android.compose.dialog.EditUserNameDialogComposable
import velrato.android.compose.dialog.ErrorDialogComposable
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.dialog.UserHeightDialogImperial
import velrato.android.compose.dialog.UserHeightDialogMetric
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.virtuagymTypography
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsAccountScreen(
    viewModel: SettingsAccountViewModel,
    navController: NavController,
    dateFormatter: DateFormatter,
    finishOnBack: Boolean,
    onFinishActivity: () -> Unit,
    onEmailChanged: () -> Unit,
    onBackPressed: () -> Unit,
) {
    // Everything drawn below comes from this state value; callbacks that write state copy
    // viewModel.state.value instead, so they start from the latest value rather than this
    // composition's snapshot.
    val state = viewModel.subscribeToState()
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // skipPartiallyExpanded makes every sheet either fully open or hidden. The same SheetState is
    // shared by all three sheets and is hidden by the select helpers.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // remember has no keys, so these take the flags from the first composition only and keep them
    // afterwards; they are handed to the resume observer below, and the unit rows read them for
    // isInEditMode.
    val isWeightUnitVisibleState = remember { mutableStateOf(state.isWeightUnitEnabled) }
    val isDistanceUnitVisibleState = remember { mutableStateOf(state.isDistanceUnitEnabled) }

    // The constant key runs this once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = true) {
        scrollState.scrollTo(0)
    }

    // Keyed on the flag value, so this runs on first composition as well as on every change,
    // including the change back to false that this block itself causes. The guard on the flag
    // inside the block limits onEmailChanged to runs where the flag is true.
    LaunchedEffect(key1 = state.isEmailChangeSuccess) {
        if (!state.isEmailChangeSuccess) return@LaunchedEffect
        onEmailChanged()
        // The copy is made from viewModel.state.value so any other fields changed meanwhile are
        // kept. Setting the flag back to false re-keys the effect, and that run stops at the guard
        // above.
        viewModel.setState(
            viewModel.state.value.copy(isEmailChangeSuccess = false)
        )
    }

    // Keyed on the lifecycle owner: if the owner changes, onDispose removes the observer from the
    // old lifecycle before a new observer is added to the new one.
    DisposableEffect(lifecycleOwner) {
        val observer = SettingsAccountResumeObserver(
            viewModel,
            isWeightUnitVisibleState,
            isDistanceUnitVisibleState,
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer here stops the lifecycle from keeping the view model and the two
        // remembered states after the screen leaves composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Called on every composition; it draws nothing unless dialogState matches a case or isLoading
    // is true.
    DisplayDialog(state, accentColor, primaryColor, viewModel, context, scope)

    Scaffold(
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsPadding(),
        topBar = {
            val showElevation = scrollState.value > 0
            CustomTopAppBar(
                title = stringResource(id = R.string.body_account),
                showElevation = showElevation,
                navigationIcon = remember(finishOnBack, onFinishActivity, onBackPressed) {
                    {
                        // finishOnBack decides whether the back icon finishes the hosting activity
                        // or goes back through onBackPressed. The remember keys rebuild this
                        // lambda only when one of those three inputs changes.
                        if (finishOnBack) onFinishActivity() else onBackPressed()
                    }
                }
            )
        },
        containerColor = colorResource(id = R.color.grey_light_background),
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top
            ) {
                // Draws only while state.showBottomSheet is true, so calling it on every
                // composition is harmless.
                DisplayBottomSheet(state, accentColor, viewModel, sheetState, scope)

                // This top card shows the user name with no action, so the row cannot be tapped to
                // edit.
                val userAccountOption = SettingsOption(
                    titleResId = R.string.title_user_account,
                    titleResStyle = virtuagymTypography.body2,
                    content = { Text(text = state.userName) },
                )
                SettingsListCard(
                    listOf(userAccountOption),
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.default_vertical_spacing))
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.account_space)))

                SettingsTitle(R.string.body_personal_info, modifier = Modifier.align(Alignment.Start))

                val dateFormat = DateFormatter.DateFormat._01_01_1970_HYPHENATED
                // state.birthday is a Date; its epoch milliseconds are wrapped in a Timestamp so
                // the shared DateFormatter can format it with the hyphenated pattern.
                val timestamp = Timestamp.Factory.fromMillis(state.birthday.time)
                val birthDateFormatted = dateFormatter.format(timestamp, dateFormat, false)

                // One handler instance serves both the wheelchair row's action and its switch, so
                // tapping either goes through the same path.
                val onPhysicalConditionClicked = OnPhysicalConditionClickedOption(viewModel)
                // The label uses unit_inch for INCH; any other height unit falls back to the CM
                // name resource.
                val isInchEnabled = state.height.unit == HeightUnit.INCH
                val height =
                    if (isInchEnabled) R.string.unit_inch else HeightUnit.CM.nameResId

                // Rows are appended in display order. The visibility flags decide which rows
                // appear; the birthday row is always added.
                val settingsOptions = mutableListOf<SettingsOption>()

                // isUserInfoVisible gates the three identity rows: name, email, and a row showing
                // first and last name that opens the FULL_NAME dialog.
                if (state.isUserInfoVisible) {
                    settingsOptions.add(
                        SettingsOption(
                            titleResId = R.string.title_name,
                            titleResStyle = virtuagymTypography.body2,
                            action = { viewModel.showDialog(SettingsAccountViewModel.DialogState.USER_NAME) },
                            content = { Text(text = state.userName, color = primaryColor) }
                        )
                    )

                    settingsOptions.add(
                        SettingsOption(
                            titleResId = R.string.title_email,
                            titleResStyle = virtuagymTypography.body2,
                            action = { viewModel.showDialog(SettingsAccountViewModel.DialogState.EMAIL) },
                            content = { Text(text = state.userAccount, color = primaryColor) }
                        )
                    )

                    // The value is first and last name joined by one space; an empty last name
                    // leaves a trailing space.
                    settingsOptions.add(
                        SettingsOption(
                            titleResId = R.string.title_phone_number,
                            titleResStyle = virtuagymTypography.body2,
                            action = { viewModel.showDialog(SettingsAccountViewModel.DialogState.FULL_NAME) },
                            content = {
                                Text(text = "${state.firstName} ${state.lastName}", color = primaryColor)
                            }
                        )
                    )
                }

                // The birthday row opens BIRTH_DATE, which stores the picked date straight into
                // userDetails and state.
                settingsOptions.add(
                    SettingsOption(
                        titleResId = R.string.body_birthday,
                        titleResStyle = virtuagymTypography.body2,
                        action = { viewModel.showDialog(SettingsAccountViewModel.DialogState.BIRTH_DATE) },
                        content = { Text(text = birthDateFormatted, color = primaryColor) }
                    )
                )

                if (state.isSexVisible) {
                    settingsOptions.add(
                        SettingsOption(
                            titleResId = R.string.title_sex,
                            titleResStyle = virtuagymTypography.body2,
                            action = {
                                scope.launch {
                                    // The call is launched in the screen's coroutine scope, so the
                                    // click handler returns at once and the sheet appears once
                                    // state changes.
                                    viewModel.showBottomSheet(SettingsAccountViewModel.BottomSheetState.SEX)
                                }
                            },
                            content = {
                                Text(text = stringResource(state.gender.nameResId), color = primaryColor)
                            }
                        )
                    )
                }

                // This row shows the selected weight unit's name, not a weight value, and its
                // click is delegated to WeightOptionClick.
                if (state.isWeightVisible) {
                    settingsOptions.add(
                        SettingsOption(
                            titleResId = R.string.title_weight,
                            titleResStyle = virtuagymTypography.body2,
                            action = WeightOptionClick(viewModel),
                            content = { Text(text = stringResource(state.weightUnit.nameResId)) }
                        )
                    )
                }

                if (state.isHeightVisible) {
                    // Built as a plain string, e.g. the height title followed by the inch label in
                    // parentheses for INCH, so the option takes title rather than titleResId.
                    val title = "${stringResource(id = R.string.title_height)} (${stringResource(height)})"

                    settingsOptions.add(
                        SettingsOption(
                            title = title,
                            titleResStyle = virtuagymTypography.body2,
                            action = { viewModel.showDialog(SettingsAccountViewModel.DialogState.HEIGHT) },
                            content = { Text(text = state.height.toString(), color = primaryColor) }
                        )
                    )
                }

                // The switch is checked only when physicalCondition is WHEELCHAIR. onCheckedChange
                // ignores the new value and calls the shared handler, so the switch position
                // follows state rather than the tap.
                if (state.isWheelchairVisible) {
                    settingsOptions.add(
                        SettingsOption(
                            titleResId = R.string.in_wheelchair,
                            titleResStyle = virtuagymTypography.body2,
                            action = onPhysicalConditionClicked,
                            content = {
                                Switch(
                                    checked = state.physicalCondition == PhysicalCondition.WHEELCHAIR,
                                    onCheckedChange = { onPhysicalConditionClicked() },
                                    colors = SwitchDefaults.colors(checkedTrackColor = primaryColor)
                                )
                            },
                            icon = {}
                        )
                    )
                }

                SettingsListCard(
                    settingsOptions
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.account_space)))

                // The unit section, including its trailing spacer, appears only when both unit
                // flags are true; if either is false, both rows are left out.
                if (state.isWeightUnitVisible && state.isDistanceUnitVisible) {
                    SettingsTitle(R.string.body_unit, modifier = Modifier.align(Alignment.Start))

                    // These come from the remembered states, which the resume observer holds, not
                    // from the current state snapshot.
                    val isWeightNotHidden = isWeightUnitVisibleState.value
                    val isDistanceNotHidden = isDistanceUnitVisibleState.value

                    val weightNameResId = state.weightUnit.nameResId
                    // MILES gets the miles label; any other distance unit gets the kilometres
                    // label.
                    val distanceNameResId = if (state.distanceUnit == DistanceUnit.MILES) {
                        R.string.unit_in_miles
                    } else {
                        R.string.unit_in_kilometers
                    }
                    SettingsListCard(
                        listOf(
                            SettingsOption(
                                titleResId = R.string.activity_weight_unit,
                                titleResStyle = virtuagymTypography.body2,
                                isInEditMode = isWeightNotHidden,
                                action = {
                                    scope.launch {
                                        viewModel.showBottomSheet(SettingsAccountViewModel.BottomSheetState.WEIGHT_UNIT)
                                    }
                                },
                                content = { Text(text = stringResource(weightNameResId), color = primaryColor) }
                            ),
                            SettingsOption(
                                titleResId = R.string.activity_distance_unit,
                                titleResStyle = virtuagymTypography.body2,
                                isInEditMode = isDistanceNotHidden,
                                action = {
                                    scope.launch {
                                        viewModel.showBottomSheet(SettingsAccountViewModel.BottomSheetState.DISTANCE_UNIT)
                                    }
                                },
                                content = { Text(text = stringResource(distanceNameResId), color = primaryColor) }
                            )
                        )
                    )

                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.account_space)))
                }

                SettingsTitle(R.string.action_delete_account, modifier = Modifier.align(Alignment.Start))
                // Tapping navigates by the literal route "delete_account"; Navigation throws
                // IllegalArgumentException if no destination in the graph has that route.
                SettingsListCard(
                    listOf(
                        SettingsOption(
                            titleResId = R.string.action_delete,
                            titleResStyle = virtuagymTypography.body2.copy(
                                color = colorResource(id = R.color.standard_red)
                            ),
                            action = { navController.navigate("delete_account") },
                            content = {}
                        )
                    )
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.account_space)))
            }
        })
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: SettingsAccountState,
    accentColor: Color,
    viewModel: SettingsAccountViewModel,
    bottomSheetState: SheetState,
    scope: CoroutineScope,
) {
    // bottomSheetState picks which sheet to show; values with no case below draw nothing even
    // while showBottomSheet is true.
    if (state.showBottomSheet) {
        when (state.bottomSheetState) {
            SettingsAccountViewModel.BottomSheetState.SEX -> {
                // Options are the localized labels of getGenders(false). The highlighted index is
                // found by matching text, e.g. genders [A, B, C] with state gender B gives 1; a
                // gender not in the list gives -1.
                val options = viewModel.genderRepository.getGenders(false).map { stringResource(it.nameResId) }
                PickGenderBottomSheet(
                    bottomSheetState,
                    R.string.title_sex,
                    accentColor,
                    options,
                    options.indexOf(stringResource(state.gender.nameResId)),
                    { viewModel.hideBottomSheet() },
                    { index ->
                        scope.launch {
                            // The chosen index is mapped back through a second getGenders(false)
                            // call, so both calls must return the same order.
                            selectGenderAndHideSheet(viewModel, index, bottomSheetState)
                        }
                    }
                )
            }

            SettingsAccountViewModel.BottomSheetState.WEIGHT_UNIT -> {
                // The order KG, LBS must match the list in selectWeightUnitAndHideSheet: index 0
                // means KG and 1 means LBS.
                val options = listOf(WeightUnit.KG, WeightUnit.LBS).map { stringResource(it.nameResId) }
                WeightUnitBottomSheet(
                    bottomSheetState,
                    R.string.weight_unit,
                    accentColor,
                    options,
                    options.indexOf(stringResource(state.weightUnit.nameResId)),
                    { viewModel.hideBottomSheet() },
                    { index ->
                        scope.launch {
                            // Dismissing the sheet only clears the view model flag; choosing an
                            // option also awaits sheetState.hide() first.
                            selectWeightUnitAndHideSheet(viewModel, index, bottomSheetState)
                        }
                    }
                )
            }

            SettingsAccountViewModel.BottomSheetState.DISTANCE_UNIT -> {
                // The current selection is found by text: the label of selectedResId is looked up
                // among options built from DistanceUnit.nameResId, and indexOf gives -1 when none
                // are equal.
                val selectedResId = if (state.distanceUnit == DistanceUnit.MILES) {
                    R.string.unit_in_miles
                } else {
                    R.string.unit_in_kilometers
                }
                val options = listOf(DistanceUnit.KM, DistanceUnit.MILES).map { stringResource(it.nameResId) }
                // This sheet takes its color as a Long built from the packed ARGB int, not as a
                // Color.
                HeightUnitBottomSheet(
                    bottomSheetState,
                    R.string.activity_distance_unit,
                    accentColor.toArgb().toLong(),
                    options,
                    options.indexOf(stringResource(selectedResId)),
                    { viewModel.hideBottomSheet() },
                    { index ->
                        scope.launch {
                            selectDistanceUnitAndHideSheet(viewModel, index, bottomSheetState)
                        }
                    }
                )
            }

            else -> Unit
        }
    }
}

@Composable
fun DisplayDialog(
    state: SettingsAccountState,
    accentColor: Color,
    primaryColor: Color,
    viewModel: SettingsAccountViewModel,
    context: Context,
    coroutineScope: CoroutineScope,
) {
    // At most one dialog case is drawn at a time, chosen by dialogState; the loading spinner at
    // the end is separate and can appear alongside any of them.
    when (state.dialogState) {
        SettingsAccountViewModel.DialogState.ERROR_DIALOG -> {
            ErrorDialogComposable(
                errorMessage = state.errorMessage,
                titleResId = R.string.dialog_title_error,
                textColor = colorResource(id = R.color.error_dialog_color),
                buttonColor = accentColor,
                onDismiss = { viewModel.dismissDialog() },
                onConfirm = { viewModel.dismissDialog() },
            )
        }

        SettingsAccountViewModel.DialogState.USER_NAME -> {
            // Cancel clears progress and closes; submit shows loading, closes and starts the
            // update; a validation error stores the message and switches to ERROR_DIALOG,
            // replacing this dialog.
            EditUserNameDialogComposable(
                state.userName,
                context,
                accentColor.toArgb().toLong(),
                R.string.title_name,
                R.string.validation_username,
                {
                    viewModel.hideProgress()
                    viewModel.dismissDialog()
                },
                { username ->
                    viewModel.showLoading()
                    // Loading is raised before the dialog closes, so the spinner is already set
                    // when the dialog leaves; this block never hides it after a successful submit.
                    viewModel.dismissDialog()
                    // The update runs in the screen's rememberCoroutineScope, so it is cancelled
                    // if the screen leaves composition before it finishes.
                    coroutineScope.launch { viewModel.updateUserName(username) }
                },
                { errorMessage ->
                    viewModel.showErrorMessage(errorMessage)
                    viewModel.showDialog(SettingsAccountViewModel.DialogState.ERROR_DIALOG)
                }
            )
        }

        SettingsAccountViewModel.DialogState.EMAIL -> {
            // Follows the same cancel, submit and error flow as the user name dialog, with
            // updateEmail as the request.
            EditUserEmailDialogComposable(
                state.userAccount,
                context,
                accentColor.toArgb().toLong(),
                R.string.title_email,
                R.string.validation_email,
                {
                    viewModel.hideProgress()
                    viewModel.dismissDialog()
                },
                { email ->
                    viewModel.showLoading()
                    viewModel.dismissDialog()
                    coroutineScope.launch { viewModel.updateEmail(email) }
                },
                { errorMessage ->
                    viewModel.showErrorMessage(errorMessage)
                    viewModel.showDialog(SettingsAccountViewModel.DialogState.ERROR_DIALOG)
                }
            )
        }

        SettingsAccountViewModel.DialogState.HEIGHT -> {
            // The metric dialog is picked only when the distance unit is KM; MILES or any other
            // unit gets the imperial dialog.
            if (state.distanceUnit == DistanceUnit.KM) {
                // The new height goes straight to updateHeight; only the second callback clears
                // progress and closes the dialog.
                UserHeightDialogMetric(
                    state.height,
                    stringResource(id = R.string.unit_centimeters),
                    accentColor.toArgb().toLong(),
                    { newHeight -> viewModel.updateHeight(newHeight) },
                    {
                        viewModel.hideProgress()
                        viewModel.dismissDialog()
                    }
                )
            } else {
                UserHeightDialogImperial(
                    state.height,
                    accentColor.toArgb().toLong(),
                    { newHeight -> viewModel.updateHeight(newHeight) },
                    {
                        viewModel.hideProgress()
                        viewModel.dismissDialog()
                    }
                )
            }
        }

        SettingsAccountViewModel.DialogState.FULL_NAME -> {
            // Validation errors here go to FULL_NAME_ERROR instead of ERROR_DIALOG, so confirming
            // that error reopens this dialog.
            EditNameDialog(
                state.firstName,
                state.lastName,
                context,
                dimensionResource(id = R.dimen.dialog_padding),
                accentColor,
                R.string.edit_name_title,
                R.string.first_name,
                R.string.validation_first_name,
                R.string.validation_last_name,
                { viewModel.dismissDialog() },
                { firstName, lastName ->
                    viewModel.showLoading()
                    // As with the other edit dialogs, loading is set before closing and the update
                    // runs in the screen scope.
                    viewModel.dismissDialog()
                    coroutineScope.launch { viewModel.updateFullName(firstName, lastName) }
                },
                { errorMessage ->
                    viewModel.showErrorMessage(errorMessage)
                    viewModel.showDialog(SettingsAccountViewModel.DialogState.FULL_NAME_ERROR)
                }
            )
        }

        SettingsAccountViewModel.DialogState.BIRTH_DATE -> {
            // maxDate is read from the clock each time this case is composed and passed to the
            // dialog along with the current birthday.
            val maxDate = Date(Timestamp.Factory.now().getMillis())
            BirthDateDialog(
                state.birthday,
                maxDate,
                R.layout.dialog_birth_date,
                R.id.birth_date_picker,
                accentColor,
                { viewModel.dismissDialog() },
                { selectedDate ->
                    val calendar = Timestamp(selectedDate.time, TimeUnit.MILLISECONDS).toCalendar()
                    // The date is saved twice: as a Calendar in userDetails and as the Date in
                    // state, which the birthday row reads. No network request or loading state is
                    // involved.
                    viewModel.userDetails.setBirthday(calendar)
                    viewModel.setState(viewModel.state.value.copy(birthday = selectedDate))
                    viewModel.hideProgress()
                    viewModel.dismissDialog()
                }
            )
        }

        SettingsAccountViewModel.DialogState.FULL_NAME_ERROR -> {
            // Dismiss clears progress and closes; confirm switches back to FULL_NAME so the user
            // can edit again.
            ErrorDialogComposable(
                errorMessage = state.errorMessage,
                titleResId = R.string.dialog_title_error,
                textColor = colorResource(id = R.color.error_dialog_color),
                buttonColor = accentColor,
                onDismiss = {
                    viewModel.hideProgress()
                    viewModel.dismissDialog()
                },
                onConfirm = { viewModel.showDialog(SettingsAccountViewModel.DialogState.FULL_NAME) },
            )
        }

        SettingsAccountViewModel.DialogState.NO_NETWORK -> {
            // Both buttons share one handler, so either one just closes the dialog.
            val onAction = { viewModel.dismissDialog() }
            NetworkRequiredDialog(onConfirmAction = onAction, onDismissAction = onAction)
        }

        else -> Unit
    }

    // The spinner depends only on isLoading, not on dialogState, so it stays up after any dialog
    // closes until something clears the flag.
    if (state.isLoading) {
        CircularLoadingDialog(color = primaryColor)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun selectGenderAndHideSheet(
    viewModel: SettingsAccountViewModel,
    index: Int,
    sheetState: SheetState,
) {
    // index must be a valid position in getGenders(false); an out-of-range value, including -1,
    // throws IndexOutOfBoundsException.
    val selectedGender = viewModel.genderRepository.getGenders(false)[index]

    // userDetails and screen state are updated separately; the state copy is what the Sex row
    // reads on the next composition.
    viewModel.userDetails.setGender(selectedGender)
    viewModel.setState(
        viewModel.state.value.copy(gender = selectedGender),
    )

    // hide() suspends until the sheet's hide animation ends; clearing the flag only afterwards
    // lets the sheet animate out before it leaves composition.
    sheetState.hide()
    viewModel.hideBottomSheet()
}

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun selectWeightUnitAndHideSheet(
    viewModel: SettingsAccountViewModel,
    index: Int,
    sheetState: SheetState,
) {
    // Index 0 maps to KG and 1 to LBS, matching the options list in DisplayBottomSheet.
    val newWeightUnit = listOf(WeightUnit.KG, WeightUnit.LBS)[index]

    // When offline, nothing is stored and an error dialog is shown, but the sheet is still hidden
    // at the end.
    if (!viewModel.networkDetector.isConnected()) {
        // Show the error dialog.
        viewModel.showGenericError()
        viewModel.showDialog(DialogState.ERROR_DIALOG)
    } else {
        // getWeight returns a weight that carries its own unit. Nothing happens, and no loading is
        // shown, when the chosen unit equals that unit.
        val currentWeightUnit = viewModel.userDetails.getWeight()
        if (newWeightUnit != currentWeightUnit.unit) {
            // The stored weight is converted to the new unit, so the number changes along with the
            // unit label; any other unit value keeps the weight unchanged.
            val updatedWeightUnit = when (newWeightUnit) {
                WeightUnit.LBS -> WeightConverter.convertToLbs(currentWeightUnit)
                WeightUnit.KG -> WeightConverter.convertToKg(currentWeightUnit)
                else -> currentWeightUnit
            }
            viewModel.userDetails.setWeight(updatedWeightUnit)
            // Loading is raised before the sync is queued; nothing in this helper lowers it again.
            viewModel.showLoading()
            viewModel.setState(viewModel.state.value.copy(isWeightUnitVisible = true))
            viewModel.queueUnitChangedSync()
        }
    }

    sheetState.hide()
    viewModel.hideBottomSheet()
}

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun selectDistanceUnitAndHideSheet(
    viewModel: SettingsAccountViewModel,
    index: Int,
    sheetState: SheetState,
) {
    val newDistanceUnit = listOf(DistanceUnit.KM, DistanceUnit.MILES)[index]

    // Same offline rule as for weight: show the generic error, change nothing, still close the
    // sheet.
    if (!viewModel.networkDetector.isConnected()) {
        // Show the error dialog.
        viewModel.showGenericError()
        viewModel.showDialog(DialogState.ERROR_DIALOG)
    } else {
        // Only update if we are actually changing units.
        if (newDistanceUnit != viewModel.userDetails.getDistanceUnit()) {
            // Distance has no stored value to convert, so only the unit itself is saved before
            // loading is raised and the sync is queued.
            viewModel.userDetails.setDistanceUnit(newDistanceUnit)
            viewModel.showLoading()
            viewModel.setState(viewModel.state.value.copy(isDistanceUnitVisible = true))
            viewModel.queueUnitChangedSync()
        }
    }

    // The same order as the other helpers: await the hide animation, then clear the sheet flag.
    sheetState.hide()
    viewModel.hideBottomSheet()
}

/**
 * Passes first and last name to updateFullName unchanged; the full-name dialog calls the view
 * model directly.
 */
private suspend fun submitFullName(
    viewModel: SettingsAccountViewModel,
    firstName: String,
    lastName: String,
) {
    viewModel.updateFullName(firstName, lastName)
}

/**
 * Passes the user name to updateUserName unchanged.
 */
private suspend fun submitUserName(
    viewModel: SettingsAccountViewModel,
    userName: String,
) {
    viewModel.updateUserName(userName)
}

/**
 * Passes the email to updateEmail unchanged.
 */
private suspend fun submitEmail(
    viewModel: SettingsAccountViewModel,
    email: String,
) {
    viewModel.updateEmail(email)
}
