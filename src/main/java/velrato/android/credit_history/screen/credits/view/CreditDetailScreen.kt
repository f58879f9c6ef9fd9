/*
 * Renders a Compose screen for viewing and adjusting one club member credit balance, driven by the
 * state collected from CreditDetailViewModel. CreditDetailScreen wires the page, keyboard and
 * finish effects and overlays a dialog chosen by state.mode. Its Scaffold hosts DisplayBottomSheet
 * and CreditBalanceEditor. The editor turns balanceDelta into a projected balance, a signed label,
 * an arrow and a colour, and writes plus/minus taps and note text back through viewModel.setState
 * using copies of the latest state. The expiry Dropdown calls viewModel.showDatePicker, and the
 * calendar sheet appears only while state.showBottomSheet is set with the VALID_UNTIL_DATE_PICKER
 * type; the chosen date returns through setValidUntil.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.bottomsheet.MonthCalendarBottomSheet
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.Dropdown
import velrato.android.compose.components.PickerButton
import velrato.android.compose.components.RoundedBackgroundEditText
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.clickableWithClickGuardEnabled
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.credit_history.R
import velrato.android.credit_history.screen.credits.CreditDetailActivity
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Top-level screen that reads all its data from the view model state and recomposes whenever that
 * state changes. The dialogs, top bar, bottom sheet and balance editor all read the same state
 * snapshot. Requires state.clubMemberCredit to be non-null by the time this first composes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreditDetailScreen(
    viewModel: CreditDetailViewModel,
    dateFormatter: DateFormatter,
    backgroundColor: Color,
    accentColor: Color,
    navController: NavController
) {
    val state = viewModel.collectState()
    // The cast throws a ClassCastException unless the screen is hosted directly in
    // CreditDetailActivity. The activity is used to finish the screen and is passed to the
    // calendar sheet.
    val activity = LocalContext.current as CreditDetailActivity
    // The page count is read lazily from state.pages.size, so the pager follows the current list
    // of pages.
    val pagerState = rememberPagerState { state.pages.size }
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Evaluated on every recomposition, so the effect keyed on it below restarts each time the
    // keyboard opens or closes.
    val isKeyboardOpen = keyboardAsState().value == Keyboard.Opened

    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on pagerState, so a single collector survives recompositions. snapshotFlow emits only
    // when currentPage actually changes, so onPageChanged is not called twice for the same page.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            viewModel.onPageChanged(page)
        }
    }

    // When the keyboard closes, for example by the back gesture, focus is cleared so the note
    // field stops holding focus. This also runs once on first composition while the keyboard is
    // closed.
    LaunchedEffect(isKeyboardOpen) {
        if (!isKeyboardOpen) focusManager.clearFocus()
    }

    // Keyed on finished, so the activity is finished only on the composition where the flag has
    // become true.
    LaunchedEffect(state.finished) {
        if (state.finished) {
            activity.finish()
        }
    }

    // Dialogs are emitted before the Scaffold and shown over it. Modes not listed here add no
    // overlay.
    when (state.mode) {
        CreditDetailViewModel.CreditDetailMode.SAVING -> {
            CircularLoadingDialog(
                messageRes = R.string.saving,
                color = backgroundColor
            )
        }

        // Both the right button and the trailing lambda call retry, so any way out of the error
        // dialog goes through the view model.
        CreditDetailViewModel.CreditDetailMode.SAVING_ERROR -> {
            BrandAwareAlertDialog(
                dialogMainComponent = {
                    Text(text = stringResource(R.string.saving_error_message))
                },
                onRightButtonClicked = {
                    viewModel.retry()
                },
                hideLeftButton = true,
                buttonColor = accentColor
            ) {
                viewModel.retry()
            }
        }

        // Confirming and dismissing the network dialog both call retry.
        CreditDetailViewModel.CreditDetailMode.NO_NETWORK -> {
            NetworkRequiredDialog(
                onConfirmAction = {
                    viewModel.retry()
                },
                onDismissAction = {
                    viewModel.retry()
                },
                color = accentColor
            )
        }

        // The right button (labelled yes) finishes the activity directly, leaving the pending
        // delta unsaved. The left button and the trailing lambda call retry instead.
        CreditDetailViewModel.CreditDetailMode.EXIT_CONFIRMATION -> {
            BrandAwareAlertDialog(
                titleResId = R.string.exit_title,
                dialogMainComponent = {
                    Text(text = stringResource(R.string.exit_confirmation_message))
                },
                onLeftButtonClicked = {
                    viewModel.retry()
                },
                rightButtonTextResId = R.string.yes,
                leftButtonTextResId = R.string.exit_title,
                buttonColor = accentColor,
                onRightButtonClicked = {
                    activity.finish()
                }
            ) {
                viewModel.retry()
            }
        }

        else -> {
        }
    }

    // Status and navigation bar insets are applied on the Scaffold itself, so the top bar and the
    // content sit inside the system bars.
    Scaffold(modifier = Modifier
        .statusBarsPadding()
        .navigationBarsPadding(),
        topBar = {
            CustomTopAppBar(
                title = state.clubMemberCredit!!.name,
                iconRes = if (state.balanceDelta != 0) R.drawable.ic_edit else R.drawable.ic_arrow_back,
                showElevation = scrollState.value > 0,
                showNavigationIcon = true,
                actions = {
                    if (state.balanceDelta != 0) {
                        // The Save action exists only while a balance change is pending. The click
                        // guard wraps the tap handler.
                        Text(
                            text = stringResource(R.string.save),
                            color = accentColor,
                            modifier = Modifier.clickableWithClickGuardEnabled {
                                // save runs in the composition-bound scope, so the coroutine is
                                // cancelled if this screen leaves composition.
                                scope.launch { viewModel.save() }
                            }
                        )
                    }
                },
                onNavigationClick = {
                    // Unsaved balance changes ask for confirmation before leaving
                    if (state.balanceDelta != 0) viewModel.showExitConfirmation() else activity.finish()
                }
            )
        }
    ) { paddingValues ->
        DisplayBottomSheet(
            state,
            viewModel,
            activity,
            scope,
            modalBottomSheetState,
            keyboardController
        )
        // Applies the Scaffold's inner padding and centres the editor horizontally at the top.
        BoxWithConstraints(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopCenter
        ) {
            CreditBalanceEditor(
                viewModel = viewModel,
                state = state,
                backgroundColor = backgroundColor,
                accentColor = accentColor,
                keyboardController = keyboardController,
                scope = scope,
                dateFormatter = dateFormatter,
                modalBottomSheetState = modalBottomSheetState,
                navController = navController
            )
        }
    }
}

/**
 * Shared animation wrapper for the note and expiry fields. On enter, the fade and the slide each
 * wait 50 ms; the slide offset { -it } starts the content one full height above its place while
 * the height expands. On exit, the content fades and its height shrinks toward the top without
 * clipping.
 */
@Composable
fun AnimatedVisibilityField(
    isVisible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(animationSpec = tween(delayMillis = 50)) + slideInVertically(animationSpec = tween(delayMillis = 50)) { -it } + expandVertically(),
        exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top, clip = false)
    ) {
        content()
    }
}

/**
 * Derives every display value from credit.balance and state.balanceDelta. The stored balance
 * itself is never changed here; only the delta in the view model state is changed. Requires
 * clubMemberCredit to be non-null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreditBalanceEditor(
    viewModel: CreditDetailViewModel,
    state: CreditDetailState,
    backgroundColor: Color,
    accentColor: Color,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    dateFormatter: DateFormatter,
    modalBottomSheetState: SheetState,
    navController: NavController
) {
    val credit: ClubMemberCredit = state.clubMemberCredit!!
    // Starts as the stored balance and is replaced by the projected balance only when the credit
    // is limited and the delta is non-zero.
    var balance = credit.balance.toString()
    val balanceDifference = state.balanceDelta
    // The sign is handled by the branches below. The magnitude picks the plural form, so a delta
    // of -1 and +1 both use the singular.
    val absDelta = abs(balanceDifference)
    var balanceMessage = pluralStringResource(R.plurals.credit_delta, absDelta).lowercase()
    var balanceDeltaMessage = stringResource(R.string.credit_balance_label)
    var newBalanceStyle = FontWeight.Normal
    var deltaAlignment = Alignment.CenterVertically
    // Declared without initialisers, so every branch below must assign both values exactly once;
    // the compiler enforces this.
    val deltaIcon: Int
    val color: Int

    // Unlimited credits skip the delta display entirely: no arrow, neutral colour and the
    // unlimited label.
    if (!credit.isUnlimited) {
        when {
            // Example: balance 5 and delta 2 show "7", the label "+2" followed by the plural word,
            // semibold text and an up arrow aligned to the top of the number.
            balanceDifference > 0 -> {
                balance = "${credit.balance + absDelta}"
                balanceDeltaMessage = "+$absDelta $balanceMessage"
                newBalanceStyle = FontWeight.SemiBold
                deltaAlignment = Alignment.Top
                deltaIcon = R.drawable.ic_arrow_up
                color = R.color.credit_positive

            }

            // Example: balance 5 and delta -2 show "3" and "-2" with a down arrow aligned to the
            // bottom.
            balanceDifference < 0 -> {
                balance = "${credit.balance - absDelta}"
                balanceDeltaMessage = "-$absDelta $balanceMessage"
                newBalanceStyle = FontWeight.SemiBold
                deltaAlignment = Alignment.Bottom
                deltaIcon = R.drawable.ic_arrow_down
                color = R.color.credit_negative
            }

            else -> {
                // With zero delta the default balance label stays in place. An icon id of 0 marks
                // "no arrow" for the check below.
                color = R.color.credit_neutral
                deltaIcon = 0
            }
        }
    } else {
        balanceDeltaMessage = stringResource(R.string.credit_unlimited)
        color = R.color.credit_neutral
        deltaIcon = 0
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each tap reads viewModel.state.value instead of the captured state, so rapid taps
            // build on the latest delta. Each tap lowers the delta by exactly one.
            if (state.isEditable) {
                PickerButton(
                    iconRes = R.drawable.ic_minus,
                    color = accentColor,
                    onClick = {
                        val currentState = viewModel.state.value
                        viewModel.setState(currentState.copy(balanceDelta = currentState.balanceDelta - 1))
                    },
                    modifier = Modifier
                        .padding(top = 2.dp, end = 8.dp)
                        .align(Alignment.CenterVertically)
                )
            }
            Row {

                // This 16 dp spacer mirrors the 16 dp arrow or spacer on the right, keeping the
                // number centred between the buttons.
                Spacer(modifier = Modifier.size(16.dp))
                // Unlimited credits show an infinity icon tinted with the screen's background
                // colour instead of a number.
                if (credit.isUnlimited) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_infinity),
                        contentDescription = "",
                        modifier = Modifier
                            .size(52.dp)
                            .align(Alignment.CenterVertically)
                            .padding(bottom = dimensionResource(R.dimen.keyline1_half)),
                        tint = backgroundColor
                    )
                } else {
                    Text(
                        text = balance,
                        modifier = Modifier.wrapContentWidth(),
                        style = VirtuagymTypography.h3.copy(
                            fontSize = 48.sp,
                            fontWeight = FontWeight.Bold,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        ),
                        color = colorResource(id = R.color.credit_balance),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }


                // With an arrow id, the arrow is aligned per branch: top for increases and bottom
                // for decreases.
                if (deltaIcon != 0) {
                    Icon(
                        painter = painterResource(id = deltaIcon),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(top = 20.dp, bottom = 12.dp)
                            .size(16.dp)
                            .align(deltaAlignment),
                        tint = colorResource(id = color)
                    )
                } else {
                    Spacer(modifier = Modifier.size(16.dp))
                    // Runs during composition, so the keyboard is hidden on every recomposition
                    // where there is no arrow. That covers zero delta and unlimited credit, and
                    // the zero-delta case is also when the note field is hidden.
                    keyboardController?.hide()
                }
            }
            if (state.isEditable) {
                // Mirrors the minus button: each tap adds one to the latest delta.
                PickerButton(
                    iconRes = R.drawable.ic_plus,
                    color = accentColor,
                    modifier = Modifier
                        .padding(start = 8.dp, top = 2.dp)
                        .align(Alignment.CenterVertically),
                    onClick = {
                        val currentState = viewModel.state.value
                        viewModel.setState(currentState.copy(balanceDelta = currentState.balanceDelta + 1))
                    })
            }
        }
        // The negative offset pulls the label up against the large balance number.
        Text(
            text = balanceDeltaMessage,
            color = colorResource(id = color),
            modifier = Modifier
                .wrapContentSize()
                .offset(y = (-4).dp),
            fontWeight = newBalanceStyle,
            style = VirtuagymTypography.caption,
            textAlign = TextAlign.Center
        )
        // The expiry link appears only for a limited credit with a positive balance and no pending
        // change. Tapping it navigates to the "OVERVIEW" route.
        AnimatedVisibility(
            visible = credit.balance > 0 && !credit.isUnlimited && balanceDifference == 0,
            enter = fadeIn(animationSpec = tween(delayMillis = 50)) + expandVertically(),
            exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top, clip = false)
        ) {
            Text(
                text = stringResource(R.string.credit_expires),
                modifier = Modifier
                    .clickableWithClickGuardEnabled {
                        navController.navigate("OVERVIEW")
                    }
                    .wrapContentSize()
                    .padding(vertical = dimensionResource(R.dimen.content_spacing_small)),
                style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
                textAlign = TextAlign.Center,
                color = accentColor
            )
        }
        // remember has no key, so state.editText seeds the field only on first composition; later
        // changes to editText from elsewhere do not reset it. onValueChange keeps the local value
        // and the view model in step.
        val textState = remember { mutableStateOf(TextFieldValue(state.editText)) }
        // The note field is shown for any pending change, whether an increase or a decrease.
        AnimatedVisibilityField(
            isVisible = balanceDifference != 0
        ) {
            RoundedBackgroundEditText(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.keyline1),
                    top = dimensionResource(R.dimen.keyline1),
                    end = dimensionResource(R.dimen.keyline1)
                ),
                value = textState,
                hint = stringResource(id = R.string.credit_edit_hint),
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done,
                onValueChange = {
                    textState.value = it
                    viewModel.setState(viewModel.state.value.copy(editText = it.text))
                }
            )
        }
        // An expiry can be set only when credits are being added.
        AnimatedVisibilityField(
            isVisible = balanceDifference > 0
        ) {
            // A null validUntil shows the no-expiry text. Otherwise the date is formatted with the
            // _1_JANUARY format and the extra true argument.
            val expirationString = state.validUntil?.let {
                stringResource(
                    R.string.credit_valid_until,
                    dateFormatter.formatDate(it, DateFormatter.DateFormat._1_JANUARY, true)
                )
            } ?: stringResource(R.string.credit_no_expiry)

            Dropdown(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.keyline1),
                    top = dimensionResource(R.dimen.content_spacing_small),
                    end = dimensionResource(R.dimen.keyline1)
                ),
                text = expirationString,
                onClick = {
                    scope.launch {
                        // Only requests the picker. The sheet itself is drawn by
                        // DisplayBottomSheet from the resulting state.
                        viewModel.showDatePicker()
                    }
                }
            )
        }
    }
}

/**
 * Draws the calendar only for the valid-until picker type. Any other bottom sheet type draws
 * nothing here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: CreditDetailState,
    viewModel: CreditDetailViewModel,
    activity: CreditDetailActivity,
    scope: CoroutineScope,
    modalBottomSheetState: SheetState,
    keyboardController: SoftwareKeyboardController?
) {
    if (state.showBottomSheet && state.bottomSheetType == CreditDetailViewModel.BottomSheetType.VALID_UNTIL_DATE_PICKER) {
        // The keyboard is hidden while the sheet is composed so it cannot cover the calendar.
        keyboardController?.hide()
        // Today is the earliest date, and the selected one when no date was chosen yet, so with no
        // selection the calendar opens on the current month.
        val today = Timestamp.now()

        // The same today timestamp is passed as both the fallback selection and the initial
        // timestamp.
        MonthCalendarBottomSheet(
            sheetState = modalBottomSheetState,
            activity = activity,
            selectedDate = state.validUntil ?: today,
            initialTimestamp = today,
            onActionButtonClicked = { timestamp ->
                scope.launch {
                    // The picked timestamp and the sheet state are handed to the view model
                    // together. Dismissing the sheet without picking only calls hideBottomSheet,
                    // so validUntil is left unchanged.
                    viewModel.setValidUntil(timestamp, modalBottomSheetState)
                }
            },
            onDismissRequest = {
                viewModel.hideBottomSheet()
            }
        )
    }
}
