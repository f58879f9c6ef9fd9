/*
 * Reacts to focus changes on a strength set row's fields. Position 0 is the weight field: gaining
 * focus tints it with the row's accent color and reports the row's position to the row listener,
 * while losing focus restores the primary color and puts a zero back into an empty field. Every
 * other position is handed on to StrengthSetRowView.onFocusChanged.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import velrato.android.common.R
import velrato.android.common.extensions.formatTrimmed

class StrengthSetRowFocusListener(
    private val row: StrengthSetRowView,
    private val position: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Position 0 handles the weight field, any other position is passed on to the row
        when (position) {
            0 -> {
                val editorWeight = row.bindingWeight
                if (hasFocus) {
                    val highlightColor = row.accentColor.toArgb()
                    ViewCompat.setBackgroundTintList(
                        editorWeight.weightEditText,
                        ColorStateList.valueOf(highlightColor)
                    )
                    // Passes row.position, which is separate from this listener's own position
                    // field.
                    row.listener?.onSetValueClicked(row.position)
                } else {
                    val weightEditText = editorWeight.weightEditText
                    val defaultColor = ContextCompat.getColor(
                        weightEditText.context,
                        R.color.application_primary
                    )
                    ViewCompat.setBackgroundTintList(
                        weightEditText,
                        ColorStateList.valueOf(defaultColor)
                    )
                    // An emptied weight field is refilled with zero formatted to one decimal,
                    // through replaceTextSilently with the row's weight watcher.
                    if (weightEditText.text.isNullOrEmpty()) {
                        StrengthSetRowView.replaceTextSilently(
                            weightEditText,
                            0f.formatTrimmed(1),
                            row.weightWatcher
                        )
                    }
                }
            }

            else -> {
                StrengthSetRowView.onFocusChanged(row, hasFocus)
            }
        }
    }
}
