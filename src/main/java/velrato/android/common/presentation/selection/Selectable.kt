package velrato.android.common.presentation.selection

/**
 * A list item that the user can tick in a selection mode.
 */
interface Selectable {
    val isSelected: Boolean

    fun select()

    fun deselect()
}
