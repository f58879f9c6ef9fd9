package velrato.android.virtuagym.presentation.widget.dialog

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.virtuagym.client.android.databinding.DialogEditTextBinding

/**
 * An OK/cancel dialog around one text field. The hint, length and line limits and the text the
 * field starts with are set before show; the listener reads the typed text from [binding].
 */
class EditTextDialog(context: Context?, listener: OkCancelDialog.Listener) : OkCancelDialog(context) {

    lateinit var binding: DialogEditTextBinding

    var hint: String? = null

    /** No limit when zero or less. */
    var maxLength: Int = 0

    var maxLines: Int = 1

    var defaultText: String? = null

    init {
        this.listener = listener
    }

    override fun createView(layout: RelativeLayout?): View {
        binding = DialogEditTextBinding.inflate(LayoutInflater.from(context), layout, false)
        return binding.root
    }

    override fun bindContent() {
        binding.editText.hint = hint
        if (maxLength > 0) {
            binding.editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        binding.editText.maxLines = maxLines
        defaultText?.let {
            binding.editText.setText(it)
            binding.editText.setSelection(binding.editText.text.length)
        }
    }
}
