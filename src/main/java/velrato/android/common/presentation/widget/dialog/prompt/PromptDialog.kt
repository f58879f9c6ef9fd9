/*
 * Shows an OK/Cancel prompt whose message is rendered as HTML into the text view of the
 * dialog_content_text layout. The six constructors differ only in how they fill the title, the
 * message and the button labels. bindContent later looks up R.id.text and writes the stored
 * message into it. Layout and binding are final, so subclasses can change the texts and the
 * listener but not the content view.
 */
package velrato.android.common.presentation.widget.dialog.prompt

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.common.R

open class PromptDialog : OkCancelDialog {

    private val message: String

    /**
     * Sets the generic warning title, while the button labels keep whatever the base provides.
     */
    constructor(context: Context, message: String) : super(context) {
        setTitle(R.string.dialog_warning_title)
        this.message = message
    }

    constructor(activity: Activity, messageResId: Int, okButtonResId: Int) : super(activity) {
        message = activity.getString(messageResId)
        okButtonText = activity.getString(okButtonResId)
    }

    constructor(activity: Activity, titleResId: Int?, messageResId: Int, okButtonResId: Int, cancelButtonResId: Int) : super(activity) {
        if (titleResId != null) {
            setTitle(titleResId)
        }
        this.message = activity.getString(messageResId)
        this.okButtonText = activity.getString(okButtonResId)
        this.cancelButtonText = activity.getString(cancelButtonResId)
    }

    constructor(activity: Activity, titleResId: Int?, message: String, okButtonResId: Int) : super(activity) {
        if (titleResId != null) {
            setTitle(titleResId)
        }
        this.message = message
        this.okButtonText = activity.getString(okButtonResId)
    }

    /**
     * Sets no title and reads the button labels yes and no from resources.
     */
    constructor(activity: Activity, message: String) : super(activity) {
        this.message = message
        this.okButtonText = activity.getString(R.string.yes)
        this.cancelButtonText = activity.getString(R.string.no)
    }

    constructor(context: Context, titleResId: Int, messageResId: Int) : super(context) {
        setTitle(titleResId)
        this.message = context.getString(messageResId)
    }

    final override fun getContentLayoutResId(): Int =
        R.layout.dialog_content_text

    final override fun bindContent() {
        // The view is found by id, not through a binding, so the inflated layout must contain
        // R.id.text as a TextView.
        val view = findViewById<View>(R.id.text) as TextView
        UIExtensionsUtils.setHtmlText(view, message)
    }
}
