package velrato.android.common.presentation.selection

/**
 * A list item that the user can tick in a selection mode.
 */
interface Selectable {
    var isSelected: Boolean
}
