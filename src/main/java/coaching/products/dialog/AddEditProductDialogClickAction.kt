/*
 * Handles the product dialog's buttons. Mode 0 checks the name and price and writes them into the
 * dialog's product, then notifies the listener and closes the dialog. Other modes only dismiss it.
 */
package coaching.products.dialog

import android.view.View
import velrato.android.virtuagym.presentation.widget.dialog.coachfinder.AddEditProductDialog
import velrato.virtuagym.client.android.R
import kotlin.math.roundToInt

class AddEditProductDialogClickAction(
        val dialog: AddEditProductDialog,
        val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val name = dialog.binding.etProductName.text.toString()
                // An empty name keeps the dialog open and shows an error on the name field.
                if (!name.isEmpty()) {
                    dialog.product.name = name

                    val price = dialog.binding.etProductPrice.text.toString()
                    if (!price.isEmpty()) {
                        // A comma is accepted as the decimal separator, so "4,5" becomes 4.5. Text
                        // that cannot be parsed returns early, which leaves the dialog open even
                        // though the name is already set.
                        val parsedPrice = price.replace(',', '.').toFloatOrNull() ?: return
                        // The price is rounded to cents, so 9.999 becomes 999.9, then 1000, then
                        // 10.0.
                        val priceForSavingInEuros = (parsedPrice * 100f).roundToInt() / 100f // Be sure we save 2 decimals.
                        dialog.product.price = priceForSavingInEuros
                    } else {
                        // A blank price clears any earlier price to null.
                        dialog.product.price = null
                    }

                    dialog.listener?.onProductSaved(dialog.product)
                    dialog.dismiss()
                } else {
                    dialog.binding.etProductName.error = dialog.getString(R.string.error_product_name)
                }
            }
            else -> dialog.dismiss()
        }
    }
}
