/*
 * Keeps a group row's checkbox in step with its item's selection and reports user taps to a
 * listener. The item must be assigned before updateCheckBox or updateSelection runs, and it must
 * implement Selectable, since both paths cast it.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.ViewGroup
import velrato.android.common.extensions.show
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder

class CanSelectDorteNorItemViewHolder<InnerItem : LinkableActivityListItem, Item : DorteNorListItem<out InnerItem>> constructor(
    val view: ViewGroup,
    val listener: OnCheckBoxChangedListener<InnerItem, Item>
) : SelectableViewHolder {
    lateinit var item: Item

    fun updateCheckBox() {
        val checkBox: BrandAwareCheckBox = view.requireViewById(velrato.android.features.ui.activity.R.id.check_box)
        // Set the correct view state, then set the listener
        if ((item as Selectable).isSelected) {
            checkBox.post { setCheckBoxState(checkBox) }
        } else {
            setCheckBoxState(checkBox)
        }
    }

    fun setCheckBoxState(checkBox: BrandAwareCheckBox) {
        checkBox.show()

        // Must first set the listener to null here so that setChecked() doesn't cause any callbacks
        // to be sent to the listener.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = (item as Selectable).isSelected
        // The lambda reads item when the box is tapped, so after a rebind it reports the newly
        // assigned item.
        checkBox.setOnCheckedChangeListener { _, checked -> listener.onCheckBoxChanged(item, checked) }
    }

    override fun updateSelection() {
        updateCheckBox()
    }

    interface OnCheckBoxChangedListener<InnerItem : LinkableActivityListItem, Item : DorteNorListItem<out InnerItem>> {

        fun onCheckBoxChanged(item: Item, checked: Boolean)
    }
}
