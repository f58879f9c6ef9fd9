/*
 * Edits the name and price of one product in an AlertDialog with OK and Cancel buttons. The caller
 * sets product, and optionally listener, before the dialog is created. onCreateDialog fills the
 * fields from product. OK writes the edited values back into that same object, passes it to
 * listener.onProductSaved and then dismisses the dialog.
 */
package velrato.android.virtuagym.presentation.widget.dialog.coachfinder

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.DialogAddEditProductBinding
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class AddEditProductDialog : DialogFragment() {
    lateinit var binding: DialogAddEditProductBinding
    /**
     * Must be assigned before the fragment creates its dialog, because onCreateDialog reads it
     * straight away; OK changes this instance in place.
     */
    lateinit var product: CoachProfileProduct
    var listener: Listener? = null
    lateinit var dialogView: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogAddEditProductBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(activity)
            .setView(binding.root)
            .setTitle(R.string.product_name)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialogView = dialog
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Shown here because AlertDialog.getButton returns null until the dialog has been shown,
        // and the button listeners below need the buttons.
        dialogView.show()

        binding.etProductName.filters =
            arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(30))
        binding.etProductName.setText(product.name)
        if (!product.currencySign.isNullOrEmpty()) {
            binding.tilProductPrice.hint = getString(R.string.product_price_currency, product.currencySign)
        }
        product.price?.let {
            // The English locale with pattern 0.00 always writes a dot and two decimals, so 12.5
            // becomes 12.50, which toFloatOrNull can parse back on OK.
            val decimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
            decimalFormat.applyPattern("0.00")
            binding.etProductPrice.setText(decimalFormat.format(it))
        }

        dialogView.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = binding.etProductName.text?.trim().toString()
            product.name = name
            // Empty or unparsable text, such as 12,50, gives a null price.
            product.price = binding.etProductPrice.text.toString().toFloatOrNull()
            listener?.onProductSaved(product)
            dialogView.dismiss()
        }

        dialogView.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            dialogView.dismiss()
        }

        binding.etProductName.requestFocus()

        return dialogView
    }

    companion object

    interface Listener {
        fun onProductSaved(product: CoachProfileProduct)
    }
}
