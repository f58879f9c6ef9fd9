/*
 * Shows the dialog that follows sending a scanned connect code. handleResult passes its message as
 * the dialog title and its redirect value as the second argument of showExternalConnectionDialog.
 * That method picks a confirm prompt leading to the external-connections overview, or a plain
 * message dialog. All injected fields must be set before either method runs.
 */
package velrato.android.virtuagym.presentation.screen.scanner.result

import android.app.Dialog
import android.content.Context
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.BrandAwareBaseDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.message.MessageDialog
import velrato.android.virtuagym.domain.api.qrcode.requester.QrCodeRequester
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import javax.inject.Inject

class QrScannerLfConnectDelegate @Inject constructor() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var qrCodeRequester: QrCodeRequester
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var context: Context
    /**
     * Nothing in this class assigns it; when non-null it is cancelled before each new dialog is
     * built.
     */
    var currentDialog: MessageDialog? = null

    /** The outcome of sending a scanned code: its message, and where to connect when it names a place. */
    fun handleResult(message: String?, redirectUri: String?) = showExternalConnectionDialog(message, redirectUri)

    fun showExternalConnectionDialog(headerMessage: String?, errorMessage: String?) {
        val defaultTitle = resourceRetriever.getString(R.string.scan_qr_confirm_connect_title)
        // A null header falls back to the localized connect-confirm title, so handleResult(null,
        // x) shows that default.
        val title = headerMessage ?: defaultTitle

        currentDialog?.cancel()

        // The prompt is chosen only for a non-blank value other than the literal text "null". For
        // example, null, "", "  " and "null" all lead to the plain message dialog.
        val dialog: BrandAwareBaseDialog = if (errorMessage != null && errorMessage.isNotBlank() && errorMessage != "null") {
            dialogFactory.createPromptDialogWithMessageAndIcon(title, R.string.decline, R.string.confirm).apply {
                listener = object : OkCancelDialog.Listener {
                    // Decline only closes the prompt, with no navigation.
                    override fun onCancelClicked(pDialog: Dialog?) {
                        pDialog?.cancel()
                    }

                    override fun onOkClicked(pDialog: Dialog?) {
                        // Confirm opens the connection overview filtered to external connections,
                        // sliding in from the right, and only then closes the prompt.
                        navigator.startActivityWithTransition(ConnectionOverviewActivity.createIntent(
                            navigator.activity,
                            ConnectionListFilterItem.ConnectionFilter.EXTERNAL_CONNECTIONS),
                            ActivityTransition.PUSH_IN_FROM_RIGHT)
                        pDialog?.cancel()
                    }
                }
            }
        } else {
            // In this branch the localized confirm string becomes the dialog's title and the
            // header text becomes its message.
            dialogFactory.createMessageDialogWithTitle(context.getString(R.string.confirm), title)
        }

        dialog.show()
    }

}
