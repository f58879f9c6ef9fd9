/*
 * Shows a single-button message dialog whose text is rendered as HTML into a view inflated from
 * the dialog_content_text layout. Either constructor fixes the title and text. onCreateContentView
 * inflates the layout and creates the binding, and bindContent fills the text from it. Because
 * binding is lateinit, bindContent can only run after onCreateContentView has set it.
 */
package velrato.android.common.presentation.widget.dialog.message

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogContentTextBinding

class MessageDialog : OkDialog {

    private val text: String

    private lateinit var binding: DialogContentTextBinding

    override fun getContentLayoutResId(): Int =
        R.layout.dialog_content_text

    /**
     * A null titleResId leaves the base title untouched, whereas the String constructor passes a
     * null title straight to setTitle.
     */
    constructor(context: Activity, titleResId: Int?, messageResId: Int) : super(context) {
        if (titleResId != null) {
            setTitle(titleResId)
        }
        this.text = context.getString(messageResId)
    }

    constructor(context: Context, title: String?, text: String) : super(context) {
        setTitle(title)
        this.text = text
    }

    override fun onCreateContentView(layout: RelativeLayout?): View {
        val layoutInflater: LayoutInflater = getLayoutInflater()
        val view: View = layoutInflater.inflate(getContentLayoutResId(), null, false)
        binding = DialogContentTextBinding.bind(view)
        return binding.root
    }

    override fun bindContent() {
        UIExtensionsUtils.setHtmlText(binding.text, this.text)
    }
}
