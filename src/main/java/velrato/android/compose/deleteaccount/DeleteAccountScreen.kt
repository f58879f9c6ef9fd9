/*
 * Renders the account-deletion screen from a state object read off the view model and sends the
 * code the user types back to that view model. The state selects one of three bodies in priority
 * order (offline notice, parameter loader or the form), an optional error dialog chosen by
 * dialogState, and a progress dialog while deletion runs. The form shows the code carried in the
 * state; the user types it into a digit-only field whose text lives only in this composable, then
 * presses delete to pass it to deleteAccount. Most errors are cleared through the view model, but
 * a failure to load parameters leaves the screen through onBackPressed.
 */
package velrato.android.compose.deleteaccount

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountState
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.NoNetworkState
import velrato.android.compose.components.RoundedBackgroundEditText
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.launch

/**
 * Stateless apart from the typed code and scroll position: every branch below is picked from
 * fields of deleteAccountState, so the view model drives navigation between loading, offline, form
 * and error views by changing that state, while onBackPressed is used for the top bar and the
 * parameter-loading error.
 */
@Composable
fun DeleteAccountScreen(viewModel: DeleteAccountViewModel, onBackPressed: () -> Unit) {
    // Every field used below (dialogState, errorMessage, isNetworkAvailable, clubNames,
    // verificationCode and the flags) is read from this one value, so one state update can switch
    // the body and the dialog together.
    val deleteAccountState = viewModel.subscribeToState()
    val scrollState = rememberScrollState()
    val keyboardState by keyboardAsState()
    // Only Keyboard.Opened counts as visible, so any other keyboard value behaves as closed and
    // the effect below does nothing for it.
    val isKeyboardVisible = keyboardState == Keyboard.Opened
    // This scope is tied to the composition and is cancelled when the screen leaves it, so a
    // deleteAccount call started from the button stops with the screen.
    val coroutineScope = rememberCoroutineScope()
    // Both colors are resolved once per composition and passed to the dialogs, loaders and offline
    // view, so those parts share one brand color pair.
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // Keep the bottom of the form visible while the keyboard is open.
    LaunchedEffect(key1 = isKeyboardVisible, block = {
        if (isKeyboardVisible) {
            // maxValue is read when the effect runs, and the effect restarts only when visibility
            // flips, so content that grows later while the keyboard stays open does not cause
            // another scroll.
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    })

    // The field always starts empty and `remember` has no key, so a later change
    // to deleteAccountState.verificationCode does not reset what the user has typed.
    val verificationCode = remember { mutableStateOf(TextFieldValue("")) }
    // Dialogs are composed before the Scaffold, and any dialogState value not listed here shows no
    // dialog.
    when (deleteAccountState.dialogState) {
        // Both buttons and dismissing call dismissError, so the user stays on the form; a null
        // errorMessage shows an empty body.
        DeleteAccountState.DialogState.ERROR_DELETE_ACCOUNT -> {
            BrandAwareAlertDialog(
                titleResId = R.string.error_information,
                onRightButtonClicked = { viewModel.dismissError() },
                onDismissRequest = { viewModel.dismissError() },
                buttonColor = accentColor,
                hideLeftButton = true,
                dialogMainComponent = {
                    Text(text = deleteAccountState.errorMessage ?: "", color = colorResource(id = R.color.grey_900))
                }
            )
        }

        // Unlike the other errors, confirming or dismissing calls onBackPressed, so the user
        // leaves the screen rather than returning to a form that has no parameters.
        DeleteAccountState.DialogState.ERROR_LOADING_PARAMETERS -> {
            BrandAwareAlertDialog(
                titleResId = R.string.error_information,
                onRightButtonClicked = { onBackPressed() },
                onDismissRequest = { onBackPressed() },
                buttonColor = accentColor,
                hideLeftButton = true,
                dialogMainComponent = {
                    Text(text = deleteAccountState.errorMessage ?: "", color = colorResource(id = R.color.grey_900))
                }
            )
        }

        DeleteAccountState.DialogState.NETWORK_ERROR -> {
            // One lambda serves both dialog actions, so confirming and dismissing the network
            // dialog have the same effect.
            val onAction = { viewModel.dismissError() }
            NetworkRequiredDialog(
                onDismissAction = onAction,
                onConfirmAction = onAction,
                color = accentColor
            )
        }

        else -> Unit
    }


    // The bars' insets go on the Scaffold itself, so the top bar sits below the status bar and the
    // body's paddingValues cover only the bar's height.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            CustomTopAppBar(
                onNavigationButtonClick = { onBackPressed() }
            )
        },
        backgroundColor = colorResource(id = R.color.grey_200)
    ) { paddingValues ->
        when {
            // Checked first, so while offline the notice replaces the loader even if parameters
            // are still loading; it reuses the form's scroll state.
            !deleteAccountState.isNetworkAvailable -> {
                NoNetworkState(
                    primaryColor = primaryColor,
                    scrollState = scrollState
                )
            }
            // The loader box fills the whole content area and ignores paddingValues, drawing on
            // the same grey background as the Scaffold.
            deleteAccountState.isLoadingDeleteAccountParameters -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.grey_200)),
                    contentAlignment = Alignment.Center,
                ) {
                    BrandAwareLoader(
                        modifier = Modifier
                            .align(Alignment.Center),
                        primaryColor = primaryColor
                    )
                }
            }
            else -> {
                val textStyles = VirtuagymTypography
                // verticalScroll comes before padding(paddingValues), so the top-bar padding sits
                // inside the scrolled content and moves with it.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .padding(paddingValues)
                        .background(colorResource(id = R.color.grey_200)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = keyline1()),
                        text = stringResource(id = R.string.delete_account),
                        color = colorResource(id = R.color.grey_900),
                        textAlign = TextAlign.Center,
                        style = textStyles.h2.copy(fontWeight = FontWeight.Bold)
                    )

                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = labelSpacing())
                            .padding(horizontal = keyline1())
                            .align(Alignment.CenterHorizontally),
                        text = stringResource(id = R.string.delete_account_description),
                        color = colorResource(id = R.color.grey_700),
                        textAlign = TextAlign.Center,
                        style = textStyles.body2
                    )

                    // Example: clubNames ["A", "B"] gives "• A\n• B", placed under the part-one
                    // text; an empty list hides the heading, the list and their spacer.
                    if (deleteAccountState.clubNames.isNotEmpty()) {
                        val clubNamesFormatted =
                            deleteAccountState.clubNames.joinToString("\n") { "\u2022 $it" }

                        // The builder adds no span styles, so this is plain text in subtitle2;
                        // note that part two is shown above as the heading and part one opens this
                        // block.
                        val annotatedString = buildAnnotatedString {
                            append(stringResource(id = R.string.delete_account_description_part_one))
                            append("\n")
                            append(clubNamesFormatted)
                        }
                        // This spacer sits inside the club block, so with no clubs only the spacer
                        // at 215 separates the description from the terms.
                        Spacer(modifier = Modifier.size(keyline1Plus8Dp()))

                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = labelSpacing())
                                .padding(horizontal = keyline1()),
                            text = stringResource(id = R.string.delete_account_description_part_two),
                            color = colorResource(id = R.color.grey_900),
                            style = textStyles.subtitle1.copy(fontWeight = FontWeight.SemiBold)
                        )

                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = labelSpacing())
                                .padding(horizontal = keyline1()),
                            text = annotatedString,
                            color = colorResource(id = R.color.grey_900),
                            style = textStyles.subtitle2
                        )
                    }

                    Spacer(modifier = Modifier.size(keyline1Plus8Dp()))

                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = labelSpacing())
                            .padding(horizontal = keyline1()),
                        text = stringResource(id = R.string.accept_delete_account_terms_and_conditions_part_one),
                        color = colorResource(id = R.color.grey_900),
                        style = textStyles.subtitle1.copy(fontWeight = FontWeight.SemiBold)
                    )

                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = labelSpacing())
                            .padding(horizontal = keyline1()),
                        text = stringResource(id = R.string.accept_delete_account_terms_and_conditions_part_two),
                        color = colorResource(id = R.color.grey_900),
                        style = textStyles.subtitle2
                    )

                    Spacer(modifier = Modifier.size(keyline1Plus8Dp()))

                    // When the state has no code, the code display, the input field and the delete
                    // button are all omitted, leaving the form with no way to start deletion; the
                    // value is shown through toString, whatever its type.
                    deleteAccountState.verificationCode?.let { value ->
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = keyline1()),
                            text = value.toString(),
                            color = colorResource(R.color.primary),
                            textAlign = TextAlign.Center,
                            style = textStyles.h1.copy(fontWeight = FontWeight.Bold)
                        )

                        Spacer(modifier = Modifier.size(keyline1Plus8Dp()))

                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = contentSpacing())
                                .padding(horizontal = keyline1()),
                            text = stringResource(id = R.string.delete_account_authentication_code_label),
                            color = colorResource(id = R.color.grey_900),
                            style = textStyles.subtitle1.copy(fontWeight = FontWeight.SemiBold)
                        )

                        RoundedBackgroundEditText(
                            modifier = Modifier.padding(horizontal = keyline1()),
                            value = verificationCode,
                            onValueChange = { newValue ->
                                if (newValue.text.all { it.isDigit() }) {
                                    // Text is accepted only if every character is a digit, so a
                                    // paste such as "12a4" is rejected whole and the field keeps
                                    // its previous value; empty text passes because all is true on
                                    // an empty string, and Char.isDigit also accepts non-ASCII
                                    // digits; no length limit applies despite the six-digit hint.
                                    verificationCode.value = newValue
                                }
                            },
                            keyboardType = KeyboardType.Number,
                            textStyle = textStyles.body1.copy(color = colorResource(id = R.color.grey_900)),
                            isError = deleteAccountState.shouldShowInputErrorState,
                            imeAction = ImeAction.Done,
                            hintText = "000000",
                            singleLine = false
                        )

                        Spacer(modifier = Modifier.size(keyline1Plus8Dp()))

                        // The input's error look comes from shouldShowInputErrorState in the view
                        // model, not from any check here.
                        RoundedActionButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    vertical = keyline1(),
                                    horizontal = keyline2()
                                ),
                            buttonText = R.string.delete,
                            onClick = {
                                val enteredCode = verificationCode.value.text
                                coroutineScope.launch { viewModel.deleteAccount(enteredCode) }
                            },
                            buttonColor = colorResource(id = R.color.primary)
                        )

                        // This trailing space counts toward scrollState.maxValue, so the keyboard
                        // scroll above brings it into view below the button.
                        Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.spacing_100)))
                    }
                }
            }
        }
        // Composed after the body and independent of dialogState, so the progress dialog can show
        // over any branch, even alongside an error dialog.
        if (deleteAccountState.isDeleteAccountInProgress) {
            CircularLoadingDialog(
                messageRes = R.string.account_deletion_progress,
                color = primaryColor
            )
        }
    }
}
