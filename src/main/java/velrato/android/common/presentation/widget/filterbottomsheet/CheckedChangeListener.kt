package velrato.android.common.presentation.widget.filterbottomsheet

import android.widget.CompoundButton

// Both variants forward the change to the view holder's listener in the same way.
internal class CheckedChangeListener(
        private val viewHolder: BottomSheetFilterOptionAdapter.ViewHolder,
        private val item: BottomSheetFilterOptionItem,
        variant: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
        viewHolder.listener.onItemChecked(item, checked)
    }

}
