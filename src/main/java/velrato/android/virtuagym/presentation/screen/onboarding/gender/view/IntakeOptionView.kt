package velrato.android.virtuagym.presentation.screen.onboarding.gender.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One choice of an intake question: a row of text that shows whether it is the picked one and
 * reports a tap.
 */
class IntakeOptionView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    init {
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        textSize = 16f
    }

    /** Marks the option as picked or not, and runs [onClick] when it is tapped. */
    fun setSelectedState(selected: Boolean, onClick: () -> Unit) {
        isSelected = selected
        setBackgroundColor(if (selected) SELECTED_BACKGROUND else Color.TRANSPARENT)
        setTextColor(if (selected) Color.WHITE else DEFAULT_TEXT)
        setOnClickListener { onClick() }
    }

    /** The same for a choice of several: [checked] marks it as picked. */
    fun setChecked(checked: Boolean, onClick: () -> Unit) = setSelectedState(checked, onClick)

    private companion object {
        val SELECTED_BACKGROUND = Color.parseColor("#FF1E88E5")
        val DEFAULT_TEXT = Color.parseColor("#FF212121")
    }
}
