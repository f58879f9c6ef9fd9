/*
 * Shows a cancelable dialog that lists strings as a single-choice radio group and reports the
 * index of the tapped row. The content view is inflated and bound first. bindContent then builds
 * one button per entry of items, so items must be set before that happens. Tapping a button passes
 * its position to listener and cancels the dialog. The dialog's own OK and cancel buttons only
 * dismiss or cancel it.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import velrato.android.common.extensions.dpToPxFromFloat
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.RadioGroupBinding

abstract class RadioGroupDialog(context: Context?) : CancelDialog(context), View.OnClickListener {

    var listener: Listener? = null
    lateinit var binding: RadioGroupBinding
    open var items: List<String> = mutableListOf()

    init {
        // OK dismisses and cancel cancels, so neither button reports a selection; only a radio tap
        // does.
        dialogListener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
    }

    interface Listener {
        fun onItemSelected(index: Int)
    }

    final override fun getContentLayoutId(): Int {
        return R.layout.radio_group
    }

    final override fun createContentView(container: RelativeLayout?): View {
        val inflater = layoutInflater
        inflater.inflate(getContentLayoutId(), null, false).let {
            binding = RadioGroupBinding.bind(it)
            return it
        }
    }

    /**
     * Reads binding, so it must run after createContentView; each call appends another full set of
     * buttons to the group.
     */
    open fun populateRadioGroup() {
        val injector = CommonInjector.viewComponent(binding.radioGroup)
        injector.inject(this)

        for ((i, item) in items.withIndex()) {
            val radioButton = BrandAwareRadioButton(context, item)
            val resources = radioButton.resources
            radioButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.font_size_big).toFloat()
            )
            val paddingLeft = dpToPxFromFloat(radioButton.context, 16f)
            radioButton.setPadding(paddingLeft, 0, 0, 0)
            // Inserting at i keeps each child's index equal to its item index, which onClick
            // relies on. The cast below works because BrandAwareRadioButton already set
            // RadioGroup.LayoutParams, and addView keeps a child's existing params.
            binding.radioGroup.addView(radioButton, i)
            val layoutParams = radioButton.layoutParams as RadioGroup.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            radioButton.layoutParams = layoutParams
        }

        (0 until binding.radioGroup.childCount).mapNotNull { binding.radioGroup.getChildAt(it) as? RadioButton }.forEach { it.setOnClickListener(this) }
    }

    /**
     * Ignores indexes outside items: with three items, checkItem(3) or checkItem(-1) does nothing.
     * The buttons must already exist, so call it after populateRadioGroup.
     */
    fun checkItem(index: Int) {
        if (items.isNotEmpty() && (index in 0 until items.size)) {
            binding.radioGroup.getChildAt(index).apply {
                (this as BrandAwareRadioButton).isChecked = true
            }
        }
    }

    /** The buttons are added once the content view stands. */
    override fun bindContent() = populateRadioGroup()

    /**
     * The tapped view's child index is the item index. listener must be set before any tap, or the
     * non-null assertion throws.
     */
    final override fun onClick(v: View) {
        val itemNumber = binding.radioGroup.indexOfChild(v)
        listener!!.onItemSelected(itemNumber)
        cancel()
    }

    /**
     * Declared inner so its init can read accentColor from the enclosing dialog for the button
     * tint.
     */
    inner class BrandAwareRadioButton(context: Context?, text: String?) :
        AppCompatRadioButton(context) {
        init {
            layoutParams = RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val padding = resources.getDimensionPixelSize(R.dimen.item_height_medium)
            setPadding(0, padding, 0, padding)
            setTextColor(resources.getColor(R.color.text_default))
            val colorStateList = ColorStateList.valueOf(accentColor.getColor())
            CompoundButtonCompat.setButtonTintList(this, colorStateList)
            setText(text)
        }
    }
}
