/*
 * Builds the app's dialogs on the injected Activity. Each factory method constructs one dialog,
 * sets colors or listeners where needed and returns it unshown, so the caller has to call show().
 * Date and loading dialogs take the brand accent color. Most prompt factories attach a default
 * listener in which OK dismisses and Cancel cancels. The ones that take only resource ids for the
 * title and buttons leave the listener for the caller to set. The message, error and list variants
 * differ only in whether the title and message arrive as strings or as resource ids.
 */
package velrato.android.common.presentation.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.message.MessageDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.features.common.R
import javax.inject.Inject
import velrato.android.common.domain.prefs.VelratoPrefs

class DialogFactory @Inject constructor() {
    @Inject lateinit var activity: Activity
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var prefs: VelratoPrefs

    fun createDatePickerDialog(): DatePickerDialog {
        val datePickerDialog = DatePickerDialog(activity)
        // The picker's buttons use the brand accent color.
        datePickerDialog.buttonTextColor = accentColor.resolveColor()
        return datePickerDialog
    }

    fun createLoadingDialog(message: String): LoadingDialog {
        val loadingDialog = LoadingDialog(activity, message)
        loadingDialog.tintColor = accentColor.resolveColor()
        // Back and touches outside the dialog don't close it, so the caller has to dismiss it when
        // the work ends.
        loadingDialog.setCancelable(false)
        return loadingDialog
    }

    fun createMessageDialogFromResource(@StringRes message: Int): MessageDialog {
        // This dialog has no title, and the message resource is resolved to a string here.
        return MessageDialog(activity, null, activity.getString(message))
    }

    fun createMessageDialogWithIcon(@StringRes message: Int, @DrawableRes icon: Int?): MessageDialog {
        return MessageDialog(activity, icon, message)
    }

    /** An error message to acknowledge. */
    fun createErrorDialog(@StringRes message: Int): MessageDialog = createMessageDialogFromResource(message)

    /**
     * Builds the same dialog as createDialog(title, message).
     */
    fun createErrorDialog(@StringRes title: Int, @StringRes message: Int): MessageDialog =
        MessageDialog(activity, activity.getString(title), activity.getString(message))

    fun createErrorDialog(message: String): MessageDialog = createMessageDialog(message)

    /** A message under a title, both from resources. */
    fun createDialog(@StringRes title: Int, @StringRes message: Int): MessageDialog =
        MessageDialog(activity, activity.getString(title), activity.getString(message))

    fun createMessageDialog(message: String): MessageDialog {
        return MessageDialog(activity, null, message)
    }

    fun createMessageDialogWithTitle(title: String?, message: String): MessageDialog {
        return MessageDialog(activity, title, message)
    }

    /** A plain list of [items] under an optional title; a tap goes to [listener] with its index. */
    fun createListDialog(items: List<CharSequence>, listener: DialogInterface.OnClickListener, title: String?): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        if (title != null) {
            builder.setTitle(title)
        }
        // The listener receives the dialog and the index of the tapped entry in items.
        builder.setItems(items.toTypedArray(), listener)
        return builder.create()
    }

    fun createOptionsDialog(options: List<String>, listener: DialogInterface.OnClickListener, title: String?): AlertDialog {
        val builder = AlertDialog.Builder(activity)

        // Kotlin arrays are invariant. The strings are therefore copied into a CharSequence list
        // to yield the Array<CharSequence> that setItems takes.
        val items: MutableList<CharSequence> = ArrayList()
        for (option in options) {
            items.add(option)
        }
        if (title != null) {
            builder.setTitle(title)
        }
        builder.setItems(items.toTypedArray(), listener)
        return builder.create()
    }

    /** The options dialog for a caller that wants only the chosen position. */
    fun createOptionsDialog(stringOptions: List<String>, optionsListener: (Int) -> Unit, title: String?): AlertDialog =
        createOptionsDialog(stringOptions, DialogInterface.OnClickListener { _, which -> optionsListener(which) }, title)

    /** A confirmation (are you sure?) whose OK and Cancel go to [listener]. */
    fun createOkCancelDialog(listener: OkCancelDialog.Listener): PromptDialog {
        // The OK button reads the delete string, which fits this dialog to confirming a deletion.
        val dialog = PromptDialog(activity, R.string.ok_cancel_dialog_message, R.string.delete)
        dialog.listener = listener
        return dialog
    }

    fun createPromptDialog(message: Int, okText: Int): PromptDialog {
        val dialog = PromptDialog(activity, message, okText)
        // This is the default closing. OK dismisses, and Cancel cancels, which also runs any
        // OnCancelListener before the dialog is dismissed.
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    /** A prompt with a title; the caller sets the listener. */
    fun createPromptDialog(
        @StringRes titleId: Int,
        @StringRes textId: Int,
        @StringRes okButtonTextId: Int,
        @StringRes cancelButtonTextId: Int,
    ): PromptDialog = PromptDialog(activity, titleId, textId, okButtonTextId, cancelButtonTextId)

    /** A prompt with a title whose buttons are given cancel first; the caller sets the listener. */
    fun createOkCancelDialog(
        @StringRes titleId: Int,
        @StringRes messageId: Int,
        @StringRes cancelButtonTextId: Int,
        @StringRes okButtonTextId: Int,
    ): PromptDialog = PromptDialog(activity, titleId, messageId, okButtonTextId, cancelButtonTextId)

    fun createPromptDialogWithIcon(@DrawableRes icon: Int?, @StringRes message: Int, okText: Int, cancelText: Int): PromptDialog {
        // The icon may be null, and the same default closing is attached below.
        val dialog = PromptDialog(activity, icon, message, okText, cancelText)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    /** A prompt under a title, with the same default closing. */
    fun createPromptDialog(message: String, @StringRes title: Int, @StringRes okText: Int): PromptDialog =
        createPromptDialogWithMessageAndIcon(message, okText, title)

    fun createPromptDialogFromString(message: String): PromptDialog {
        // Same default closing as the resource-based prompts, for a message that is already text.
        val dialog = PromptDialog(activity, message)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    fun createPromptDialogWithMessageAndIcon(message: String, okText: Int, @DrawableRes icon: Int?): PromptDialog {
        val dialog = PromptDialog(activity, icon, message, okText)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    /**
     * Builds the same dialog as createPromptDialog(message, okText).
     */
    fun createDefaultPromptDialog(message: Int, okText: Int): PromptDialog {
        val dialog = PromptDialog(activity, message, okText)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }
}
