package velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetClubDetailOpeningHoursItemBinding
import java.util.Calendar

/**
 * The column of day rows on the club's opening hours card: formats times in the device's 12 or
 * 24 hour style and binds one row per day, today's in bold.
 */
class ClubOpeningHoursContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun formatTime(time: Calendar): String = DateFormat.getTimeFormat(context).format(time.time)

    inner class OpeningHoursViewHolder(private val binding: WidgetClubDetailOpeningHoursItemBinding) {
        fun bind(day: String, hours: String, isToday: Boolean, isClosed: Boolean) {
            binding.dayText.text = day
            binding.hoursText.text = if (isClosed) resources.getString(R.string.closed) else hours
            val style = if (isToday) Typeface.BOLD else Typeface.NORMAL
            binding.dayText.setTypeface(null, style)
            binding.hoursText.setTypeface(null, style)
        }
    }
}
