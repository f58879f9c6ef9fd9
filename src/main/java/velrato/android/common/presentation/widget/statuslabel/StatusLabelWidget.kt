package velrato.android.common.presentation.widget.statuslabel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A small rounded label whose colour tells a status: done, failed, needs attention or neutral.
 */
class StatusLabelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    enum class StatusColor(val color: Int) {
        POSITIVE(Color.parseColor("#2E7D32")),
        NEGATIVE(Color.parseColor("#C62828")),
        WARNING(Color.parseColor("#EF6C00")),
        NEUTRAL(Color.parseColor("#616161"))
    }

    init {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        setPadding(padding * 2, padding / 2, padding * 2, padding / 2)
        setTextColor(Color.WHITE)
        setStatusColor(StatusColor.NEUTRAL)
    }

    /** The icon shown before the text by [applyStatus]; null shows none. */
    var iconRes: Int? = null

    /** Shows [iconRes] before the label's text. */
    fun applyStatus() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes ?: 0, 0, 0, 0)
    }

    /** The label's text, as the training screens name it. */
    var labelText: CharSequence
        get() = text
        set(value) { text = value }

    /** [iconRes] under the name the training screens use. */
    var iconResId: Int?
        get() = iconRes
        set(value) { iconRes = value }

    /** Shows the label with its icon. */
    fun showLabel() {
        applyStatus()
        visibility = VISIBLE
    }

    fun setStatusColor(statusColor: StatusColor) {
        background = GradientDrawable().apply {
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
            setColor(statusColor.color)
        }
    }
}
