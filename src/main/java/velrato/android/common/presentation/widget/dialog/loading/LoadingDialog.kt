/*
 * Untitled, centred dialog that shows a progress bar and a message, given either as a string
 * resource or as plain text. onCreate inflates the binding. show calls super.show first, which
 * runs onCreate on the first show, so binding exists before the progress bar is tinted and the
 * message text is written.
 */
package velrato.android.common.presentation.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import velrato.android.features.common.databinding.DialogLoadingBinding

open class LoadingDialog : Dialog {

    lateinit var binding: DialogLoadingBinding
    var message: String
    /**
     * A colour int applied with SRC_IN to the progress bar's indeterminate drawable each time the
     * dialog is shown.
     */
    var tintColor: Int = 0

    constructor(context: Context, messageResource: Int) : super(context) {
        this.message = context.getString(messageResource)
    }

    constructor(context: Context, message: String) : super(context) {
        this.message = message
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val binding = DialogLoadingBinding.inflate(layoutInflater)
        this.binding = binding
        val view = binding.root

        setContentView(view)

        val window = window
        window?.setGravity(Gravity.CENTER)
    }

    final override fun show() {
        super.show()

        val tintColor = tintColor

        // A tint color of 0 means no tint, so skip the operation
        if (tintColor != 0) {
            val drawable = binding.progressBar.indeterminateDrawable

            drawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        }

        val message = message
        this.message = message
        // The message is written on every show, so a message changed between shows appears the
        // next time the dialog opens.
        binding.messageText.text = message
    }
}
