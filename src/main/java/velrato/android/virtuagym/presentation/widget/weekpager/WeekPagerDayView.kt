/*
 * Draws a single day of the week pager, and WeekPager's adapter binds it again each time its week
 * is shown. The init block builds a column of three views: the weekday text, a fixed square day
 * number and a small dot. bind stores the day and redraws all three from the selected flag and the
 * indicator state, with colours taken from the accent colour at that moment.
 */
package velrato.android.virtuagym.presentation.widget.weekpager

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.data.injection.Injector
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * One day of the week pager: the weekday letter, the day of the month, and a dot telling whether
 * the day still has open items. The selected day is drawn on a circle in the accent colour.
 */
class WeekPagerDayView(context: Context) : LinearLayout(context) {

    /** The dot under a day: hidden, open (hollow) or closed (filled). */
    enum class WeekDayIndicatorState {
        INVISIBLE,
        /**
         * OPEN is drawn as an accent-coloured ring with a clear centre, CLOSED as a filled accent
         * dot.
         */
        OPEN,
        CLOSED
    }

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dateFormatter: DateFormatter

    private val weekdayText = TextView(context)
    private val dayText = TextView(context)
    private val indicator = View(context)

    /**
     * Reading this before the first bind throws, because it is lateinit.
     */
    lateinit var day: Timestamp
        private set

    init {
        // Injection runs in init, so the accent colour and formatter are ready before any bind.
        Injector.getViewComponent(this).inject(this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val density = resources.displayMetrics.density
        weekdayText.gravity = Gravity.CENTER
        dayText.gravity = Gravity.CENTER
        dayText.setTypeface(dayText.typeface, Typeface.BOLD)
        // Sizes are in dp turned into pixels; at a density of 2.0 the circle is 64 px and the dot
        // is 12 px.
        val circle = (32 * density).toInt()
        addView(weekdayText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The day number gets a square box, so its oval background draws as a circle.
        addView(dayText, LayoutParams(circle, circle))
        val dot = (6 * density).toInt()
        addView(indicator, LayoutParams(dot, dot).apply { topMargin = (2 * density).toInt() })
    }

    fun bind(day: Timestamp, isSelected: Boolean, state: WeekDayIndicatorState) {
        this.day = day
        // A new formatter is made on each bind, using the device's default locale.
        weekdayText.text = SimpleDateFormat("EEEEE", Locale.getDefault()).format(day.toDate())
        dayText.text = day.getDayOfMonth().toString()

        val accent = accentColor.resolveColor()
        if (isSelected) {
            dayText.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(accent)
            }
            dayText.setTextColor(Color.WHITE)
        } else {
            dayText.background = null
            // The same view is bound again for other days, so each branch resets what the other
            // sets; this branch undoes the white text and the circle.
            dayText.setTextColor(weekdayText.currentTextColor)
        }

        // INVISIBLE keeps the dot's space, so days with and without a dot stay aligned.
        indicator.visibility = if (state == WeekDayIndicatorState.INVISIBLE) View.INVISIBLE else View.VISIBLE
        indicator.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            if (state == WeekDayIndicatorState.CLOSED) {
                setColor(accent)
            } else {
                setColor(Color.TRANSPARENT)
                // The ring is 1 dp wide but at least 1 px; at a density of 0.75 the width
                // truncates to 0 and is raised to 1.
                setStroke((1 * resources.displayMetrics.density).toInt().coerceAtLeast(1), accent)
            }
        }
    }
}
