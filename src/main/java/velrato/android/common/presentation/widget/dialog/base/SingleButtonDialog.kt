/*
 * Base for dialogs with one button, whose label comes from buttonText and whose tap calls
 * onButtonClick with the dialog itself; the button text takes the accent color.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.content.Context
import android.os.Bundle
import android.view.View
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogBaseSingleButtonBinding

abstract class SingleButtonDialog(context: Context?) : BrandAwareBaseDialog(context) {

    private lateinit var binding: DialogBaseSingleButtonBinding

    abstract val buttonText: Int

    abstract fun onButtonClick(dialog: SingleButtonDialog)

    final override fun getLayoutResId(): Int {
        return R.layout.dialog_base_single_button
    }

    final override fun inflateBaseLayout(): View {
        val inflater = layoutInflater
        inflater.inflate(getLayoutResId(), null, false).let {
            binding = DialogBaseSingleButtonBinding.bind(it)
            return it
        }
    }

    open fun applyButtonTextColor() {
        val color = accentColor.getColor()
        binding.okButton.setTextColor(color)
    }

    /**
     * binding is only assigned in inflateBaseLayout, so that must have run before the button is
     * wired here; buttonText is a string resource id.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.okButton.setOnClickListener { onButtonClick(this) }
        binding.okButton.setText(buttonText)
        applyButtonTextColor()
    }
}
