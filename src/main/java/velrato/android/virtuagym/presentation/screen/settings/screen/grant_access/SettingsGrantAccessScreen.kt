/*
 * Shows a settings screen where the user grants or revokes one access option, with every branch
 * driven by the state the view model exposes. A tap on the option card or its checkbox opens a
 * dialog chosen from network availability and the current grant status. Confirming that dialog
 * sets isSaving, starts grantAccess or revokeAccess on an IO coroutine in the view model's scope,
 * and closes the dialog at once. The body shows a loader, a no-network view, or the option list
 * followed by fixed explanation texts. While the screen is composed, an observer built from the
 * view model is attached to the current lifecycle.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.grant_access

import velrato.android.virtuagym.R as Res
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.ExplanationDescription
import velrato.android.compose.components.ExplanationTitle
import velrato.android.compose.components.NoNetworkState
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.compose.components.TrailingText
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.GrantAccessDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.dialog.RevokeAccessDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.VirtuagymTypography

import java.text.DateFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SettingsGrantAccessScreen(viewModel: SettingsGrantAccessViewModel, navController: NavController) {
    // This state is read again on each recomposition, and the dialog choice, the loading branches
    // and the list rows below all depend on it.
    val state = viewModel.subscribeToState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // Keyed on lifecycleOwner, so a new owner gets the observer removed from the old lifecycle and
    // added to the new one. Removing it in onDispose stops the lifecycle from holding the view
    // model after the screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = SettingsGrantAccessResumeObserver(viewModel)
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // The network check comes first, so an offline tap always shows NETWORK_REQUIRED whatever the
    // grant status. Online, the dialog offers the opposite of the current state: granted gives
    // REVOKE_ACCESS and not granted gives GRANT_ACCESS.
    val onCardClicked = {
        if (!viewModel.isNetworkAvailable()) {
            viewModel.showDialog(SettingsGrantAccessViewModel.DialogState.NETWORK_REQUIRED)
        } else {
            if (state.isAccessGranted) {
                viewModel.showDialog(SettingsGrantAccessViewModel.DialogState.REVOKE_ACCESS)
            } else {
                viewModel.showDialog(SettingsGrantAccessViewModel.DialogState.GRANT_ACCESS)
            }
        }
    }
    // At most one dialog is shown at a time. A null dialogState means no dialog, and a 1 dp spacer
    // is emitted in its place.
    when (state.dialogState) {
        SettingsGrantAccessViewModel.DialogState.GRANT_ACCESS -> {
            GrantAccessDialog(onDismiss = { viewModel.dismissDialog() }, onGrantAccess = {
                if (viewModel.isNetworkAvailable()) {
                    // The copy is taken from stateFlow.value rather than from the state captured
                    // at composition, so it starts from the latest values. If the network dropped
                    // between the tap and the confirm, nothing is launched and the dialog just
                    // closes.
                    viewModel.updateState(viewModel.stateFlow.value.copy(isSaving = true))
                    // The work runs in viewModelScope, so it is not cancelled when this composable
                    // leaves composition.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.grantAccess()
                    }
                }
                viewModel.dismissDialog()
            }, accentColor)
        }

        SettingsGrantAccessViewModel.DialogState.REVOKE_ACCESS -> {
            RevokeAccessDialog(onDismissAction = { viewModel.dismissDialog() }, onConfirmAction = {
                if (viewModel.isNetworkAvailable()) {
                    // Same order as the grant path: mark saving, then start the revoke off the
                    // main thread.
                    viewModel.updateState(viewModel.stateFlow.value.copy(isSaving = true))
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.revokeAccess()
                    }
                }
                viewModel.dismissDialog()
            }, accentColor)
        }

        SettingsGrantAccessViewModel.DialogState.NETWORK_REQUIRED -> {
            // Both buttons only close the dialog and retry nothing. The user must tap the card
            // again.
            NetworkRequiredDialog(onDismissAction = { viewModel.dismissDialog() }, onConfirmAction = { viewModel.dismissDialog() }, color = accentColor)
        }

        null -> {
            Spacer(modifier = Modifier.size(1.dp))
        }
    }
    Column(
        modifier = Modifier.background(colorResource(id = Res.color.white)),
        verticalArrangement = Arrangement.Top,
    ) {
        CustomTopAppBar(title = stringResource(id = Res.string.settings_dialog_experimental_feature_checkbox_title), onBackClick = {
            navController.popBackStack()
        })

        // Loading takes priority, then the no-network view, then the content. A missing network
        // hides the options completely.
        if (state.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxHeight()
                ) {
                    BrandAwareLoader(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        baseColor = primaryColor,
                    )
                }
            }
        } else if (!state.isNetworkAvailable) {
            NoNetworkState(baseColor = primaryColor)
        } else {
            Column(
                modifier = Modifier
                    .background(colorResource(id = Res.color.white))
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                // It is not cancelable, so it stays on screen until the state reports isSaving
                // false.
                if (state.isSaving) {
                    CircularLoadingDialog(messageRes = Res.string.popup_save_wait, color = primaryColor, cancelable = false)
                }
                // The list is mutable so the expiry row can be appended below when access is
                // granted.
                val options = mutableListOf(
                    SettingsOption(
                        titleRes = Res.string.settings_dialog_experimental_feature_checkbox_title,
                        textStyle = VirtuagymTypography.body2,
                        onClick = onCardClicked,
                        content = {
                            TrailingCheckbox(state.isAccessGranted, primaryColor, colorResource(id = Res.color.light_grey)) {
                                // The checkbox does not flip any value itself. It goes through the
                                // same dialog flow as a tap on the card.
                                onCardClicked()
                            }
                        })
                )
                // The list has one row when access is not granted and two when it is.
                if (state.isAccessGranted) {
                    // The format uses the device's default locale, with SHORT styles for both date
                    // and time, and it is created again on each recomposition.
                    val dateFormat =
                        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    val dateText = dateFormat.format(state.accessGrantedUntil.toDate())
                    options.add(
                        SettingsOption(
                            titleRes = Res.string.settings_dialog_experimental_feature_valid_until_label,
                            textStyle = VirtuagymTypography.body2,
                            content = {
                                TrailingText(text = dateText)
                            })
                    )
                }
                SettingsListCard(options)
                // These three title and description pairs are always shown below the card, whether
                // access is granted or not.
                ExplanationTitle(Res.string.settings_dialog_experimental_feature_description_tos_title)
                ExplanationDescription(Res.string.settings_dialog_experimental_feature_description_tos_text)

                ExplanationTitle(Res.string.settings_dialog_experimental_feature_description_expiry_title)
                ExplanationDescription(Res.string.settings_dialog_experimental_feature_description_expiry_text)

                ExplanationTitle(Res.string.settings_dialog_experimental_feature_description_revoke_title)
                ExplanationDescription(Res.string.settings_dialog_experimental_feature_description_revoke_text)
            }

        }
    }
}
