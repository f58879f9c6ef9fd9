/*
 * Builds one row for a coach product, showing its name and its price with a comma as the decimal
 * mark and dots for grouping. The optional listener sets the mode. With a listener, the edit and
 * close icons pass this product to it on click. Without one, the row is read-only: the edit
 * spacing and close icon are hidden and the price is 14sp.
 */
package velrato.android.virtuagym.presentation.widget.coachproduct

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.extensions.hide
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.WidgetCoachProductBinding
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.LazyThreadSafetyMode

class CoachProductItemView(
    context: Context,
    val product: CoachProfileProduct,
    val listener: Listener?
) : RelativeLayout(context) {

    init {
        Injector.getViewComponent(this)
    }

    interface Listener {
        fun onEditClick(product: CoachProfileProduct)
        fun onRemoveClick(product: CoachProfileProduct)
    }

    // Inflates the layout and attaches it to this view on first access.
    private val binding: WidgetCoachProductBinding by lazy(LazyThreadSafetyMode.NONE) {
        val inflated = WidgetCoachProductBinding.inflate(LayoutInflater.from(context), this, false)
        addView(inflated.root)
        inflated
    }

    private fun setTextSize(textView: TextView) {
        // Only read-only rows (with no listener) get a fixed 14sp size; rows with a listener keep
        // the size from the layout.
        if (listener == null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    fun bindProduct() {
        binding.productName.text = product.name
        product.price?.let {
            // For example, a price of 1234.5 with sign € becomes "€ 1.234,50", with two fixed
            // decimals and a '.' every three digits.
            val decimalFormat = DecimalFormat("0.00")
            val symbols = DecimalFormatSymbols()
            symbols.groupingSeparator = '.'
            symbols.decimalSeparator = ','
            decimalFormat.groupingSize = 3
            decimalFormat.isGroupingUsed = true
            decimalFormat.decimalFormatSymbols = symbols

            binding.productPrice.text =
                "${product.currencySign} ${decimalFormat.format(product.price)}"
            setTextSize(binding.productPrice)
        } ?: run {
            // A product with no price gets blank text, so no price is shown.
            binding.productPrice.text = ""
        }
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the binding
     * delegate above already exists here, and the first access below inflates the layout.
     */
    init {
        if (listener == null) {
            binding.editSpacing.hide()
        }
        if (listener != null) {
            binding.editIcon.setOnClickListener {
                listener.onEditClick(product)
            }
        }
        bindProduct()
        if (listener != null) {
            binding.closeIcon.setOnClickListener {
                listener.onRemoveClick(product)
            }
        } else {
            binding.closeIcon.hide()
        }
    }
}
