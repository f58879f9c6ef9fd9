package velrato.android.compose.components.quickactions

/**
 * Describes a single item in the **quick-actions** control.
 */
data class QuickActionItem(
    /**
     * Drawable icon to display on the **quick-actions** item (tile).
     */
    val iconResId: Int,
    /**
     * String resource to display as the **quick-actions** item title.
     */
    val titleResId: Int,
    /**
     * Callback that is fired when the **quick-actions** item is clicked.
     */
    val onClick: () -> Unit
)
