/*
 * Lays out a habit card in code, a square icon followed by a column of title and summary, and
 * fills it from a habit in setData.
 */
package velrato.android.features.habits.presentation.widget.habitcard

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.features.habits.domain.model.habit.Habit

/** One habit as a card: its icon in the habit's colour, its name and its goal summary; a tap reports the habit. */
class HabitCardWidget(context: Context) : LinearLayout(context) {

    interface OnHabitClickListener {
        fun onHabitClick(habit: Habit)
    }

    var listener: OnHabitClickListener? = null

    private val icon = ImageView(context)
    private val title = TextView(context)
    private val summary = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp in pixels, used for the padding, the icon size and the text margin; at density 2
        // it is 32 px and the icon is 64 px square.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(icon, LayoutParams(padding * 2, padding * 2))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(title)
        texts.addView(summary)
        // Width 0 with weight 1 lets the text column take all the width left after the icon.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
    }

    fun setData(habit: Habit) {
        val type = habit.habitType
        icon.setImageResource(type.iconResId)
        icon.setColorFilter(ContextCompat.getColor(context, type.colorResId))
        title.setText(type.nameResId)
        summary.text = habit.getSummaryText(context)
        // Replaced on each setData, so a tap reports the last habit set. listener is read at tap
        // time, so it may be set later.
        setOnClickListener { listener?.onHabitClick(habit) }
    }
}
