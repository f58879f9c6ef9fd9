package velrato.android.common.presentation.widget.recyclerview.selectable

/**
 * Implemented by view holders that must redraw themselves when their selection state changes.
 */
interface SelectableViewHolder {
    /**
     * Change the ViewHolder's appearance depending on whether it's selected or not.
     */
    fun updateSelection()
}
