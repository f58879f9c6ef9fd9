package velrato.android.common.presentation.widget.dialog

/**
 * A dialog whose answer is one float value picked by the user.
 */
interface ValueFloatDialog
