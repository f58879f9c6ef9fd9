/*
 * Lets the user report an item. report opens a text dialog that asks for a reason, and only a
 * non-blank reason is passed to a callback. That callback posts the report in a coroutine and
 * shows a result dialog. The request body carries the type's id, the item id and the reason. A
 * non-success response still shows the success message when userDetails says report failures are
 * ignored, and a thrown error shows a generic error dialog.
 */
package velrato.android.virtuagym.domain.reporting

import android.app.Dialog
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.report.requestbody.ReportRequestBody
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.presentation.widget.dialog.EditTextDialog
import velrato.virtuagym.client.android.R
import kotlinx.coroutines.launch
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ReportPresenter @Inject constructor() : Presenter() {
    /**
     * Each constant's id string is the value sent as the report type.
     */
    enum class Type(val id: String) {
        USER("user"),
        MESSAGE("message"),
        UPDATE("update"),
        COMMENT("comment"),
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var apiClient: RetrofitApiClient

    fun report(type: Type, itemId: Long) {
        // Defined before the dialog so that onOkClicked can call it; it runs only after the dialog
        // has collected a non-blank reason.
        val callback: (String) -> Unit = {
            scope.launch {
                // Any exception from building or sending the request goes to onFailure. A
                // non-success HTTP response does not throw, so it reaches the else branch, which
                // shows the response message.
                runCatching {
                    val response =
                        apiClient.getReportApi()
                            .postReport(
                                ReportRequestBody(
                                    type = type.id,
                                    message = itemId.toString(),
                                    reason = it,
                                ),
                            )
                    if (response.isSuccessful || userDetails.isReportFailureIgnored()) {
                        dialogFactory
                            .createMessageDialogFromResource(
                                R.string.abuse_report_success,
                            ).show()
                    } else {
                        dialogFactory.createMessageDialog(response.message()).show()
                    }
                }.onFailure {
                    dialogFactory
                        .createMessageDialogFromResource(
                            R.string.report_error,
                        )
                        .show()
                }
            }
        }

        val editTextDialog =
            EditTextDialog(
                context,
                object : OkCancelDialog.Listener {
                    override fun onCancelClicked(dialog: Dialog?) {
                        dialog?.cancel()
                    }

                    override fun onOkClicked(dialog: Dialog?) {
                        val editTextDialog = dialog as EditTextDialog
                        val reason = editTextDialog.binding.editText.text.toString()
                        // A blank reason sets an error on the field and leaves the dialog open;
                        // for example, three spaces is rejected.
                        if (reason.isBlank()) {
                            editTextDialog.binding.editText.error =
                                context.getString(
                                    R.string.abuse_report_reason_required,
                                )
                        } else {
                            // The coroutine is launched before the dialog is dismissed, so the
                            // result appears later as a separate dialog.
                            callback(reason)
                            dialog?.dismiss()
                        }
                    }
                },
            )
        editTextDialog.hint = context.getString(R.string.abuse_report_reason_hint)
        editTextDialog.setTitle(R.string.abuse_report_reason_question)
        editTextDialog.maxLength = 255
        editTextDialog.maxLines = 10
        editTextDialog.defaultText =
            context.getString(
                R.string.abuse_report_reason,
            )
        editTextDialog.show()
    }
}
