/*
 * Renders a club's weekly opening hours as a titled card: initViews inflates the content layout,
 * and setData then rebuilds the hours container from scratch. Each opening period becomes a row
 * with its localized weekday name, its time ranges or a closed label, and a flag for today. Every
 * weekday without a period then gets a row with empty text, inserted in Monday-first position. An
 * optional footer text is appended last.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderClubOpeningHoursItemBinding
import velrato.virtuagym.client.android.databinding.WidgetClubDetailOpeningHoursItemBinding
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

@StabilityInferred(parameters = 0)
class ClubOpeninghoursCard : BaseCardView {
    /**
     * Assigned in initViews; because the property is lateinit, calling setData before that throws.
     */
    lateinit var binding: ViewHolderClubOpeningHoursItemBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun hasTitle(): Boolean = true

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun onPrepare() {}

    override fun initViews() {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent and then handed to the base card's setContentView, which
        // places it in the card.
        binding = ViewHolderClubOpeningHoursItemBinding.bind(
            inflater.inflate(R.layout.view_holder_club_opening_hours_item, null, false)
        )
        setContentView(binding.root)
        setTitle(resources.getString(R.string.opening_hours))
    }

    private fun setOpeningHours(item: ClubOpeninghoursItem) {
        with(binding) {
            val openingPeriods = item.openingPeriods
            // Clearing first lets setData be called again without stacking duplicate rows.
            hours.removeAllViews()

            val locale = Locale.getDefault()
            // The weekdays array follows Calendar numbering, with 1 for Sunday through 7 for
            // Saturday. Index 0 holds no name, so the emptiness check below skips it.
            val weekdays = DateFormatSymbols(locale).weekdays
            for (i in weekdays.indices) {
                if (weekdays[i] != null && weekdays[i].isNotEmpty()) {
                    // Only the first character is upper-cased, so "lundi" becomes "Lundi" and the
                    // rest of the name is left as it is.
                    weekdays[i] = Character.toUpperCase(weekdays[i][0]).toString() + weekdays[i]
                        .substring(1)
                }
            }
            // Collects the Calendar day numbers that got a row, so the later loop can fill in the
            // missing days.
            val openingHoursDays: MutableList<Int> = ArrayList()
            val openingPeriodsCount = openingPeriods.size
            val context= hours.getContext()
            for (i in 0 until openingPeriodsCount) {
                val binding: Lazy<WidgetClubDetailOpeningHoursItemBinding> =
                    lazy(LazyThreadSafetyMode.NONE) {
                        WidgetClubDetailOpeningHoursItemBinding.inflate(
                            LayoutInflater.from(
                                hours.getContext()
                            ), hours, false
                        )
                    }
                val openingPeriod = openingPeriods[i]
                val builder = StringBuilder()
                if (openingPeriod.isClosed) {
                    builder.append(hours.getResources().getString(R.string.closed))
                } else {
                    // Each time range becomes "start - end", and ranges are joined by newlines
                    // with no trailing one.
                    for (j in openingPeriod.timeRanges.indices) {
                        val timeRange = openingPeriod.timeRanges[j]
                        builder.append(
                            String.format(
                                "%s - %s",
                                hours.formatTime(timeRange.start),
                                hours.formatTime(timeRange.end)
                                    .let {
                                        // Only the end time is rewritten: in 24-hour format, a
                                        // range from 18:00 to 00:00 shows as "18:00 - 24:00".
                                        val maybeTransformedHour =
                                            if (it.startsWith("00:00") && DateFormat.is24HourFormat(
                                                    context
                                                )
                                            ) {
                                                it.replace("00:00", "24:00")
                                            } else it

                                        maybeTransformedHour
                                    }
                            )
                        )
                        if (j < openingPeriod.timeRanges.size - 1) {
                            builder.append("\n")
                        }
                    }
                }

                var dayOfWeek = openingPeriod.dayOfWeek
                // Convert the Monday-based day (1-7) to Calendar's Sunday-based numbering
                if (openingPeriod.dayOfWeek == 7) {
                    // Trace: 7 (Sunday) maps to 1, 1 (Monday) maps to 2, and 6 (Saturday) maps to
                    // 7.
                    dayOfWeek = 1
                } else {
                    dayOfWeek = openingPeriod.dayOfWeek + 1
                }
                // Compared against the device's current day in its default time zone and locale
                // calendar.
                val isToday = Calendar.getInstance()[Calendar.DAY_OF_WEEK] == dayOfWeek
                // The final false marks a day that has a period; the closed-day loop passes true
                // with empty text.
                hours.OpeningHoursViewHolder(binding.value).bind(
                    weekdays[dayOfWeek],
                    builder.toString(),
                    isToday,
                    false
                )
                hours.addView(
                    binding.value.root
                )
                openingHoursDays.add(dayOfWeek)
            }
            // Add closed days
            for (i in 1..7) {
                // Walks days 1 to 7 in Calendar numbering, so any day that no period covered still
                // gets a row.
                if (!openingHoursDays.contains(i)) {
                    val binding: Lazy<WidgetClubDetailOpeningHoursItemBinding> =
                        lazy(LazyThreadSafetyMode.NONE) {
                            WidgetClubDetailOpeningHoursItemBinding.inflate(
                                LayoutInflater.from(
                                    hours.getContext()
                                ), hours, false
                            )
                        }
                    val isToday = Calendar.getInstance()[Calendar.DAY_OF_WEEK] == i
                    hours.OpeningHoursViewHolder(binding.value).bind(
                        weekdays[i],
                        "",
                        isToday,
                        true
                    )
                    // Monday-first order: Monday goes to index 0, Sunday (-1) is appended
                    val insertionPosition = i - 2
                    // ViewGroup.addView treats -1 as append, so Sunday (i = 1) lands at the end,
                    // while Tuesday (i = 3) goes to index 1.
                    hours.addView(
                        binding.value.root,
                        insertionPosition
                    )
                }
            }

            val footerText = item.footerText
            // TextUtils.isEmpty is also true for null, so no footer view is added when footerText
            // is null or empty.
            if (!TextUtils.isEmpty(footerText)) {
                val footerTextView = LayoutInflater.from(context)
                    .inflate(R.layout.text_opening_hours_footer, hours, false) as TextView
                footerTextView.text = footerText
                hours.addView(footerTextView)
            }
        }
    }

    fun setData(item: ClubOpeninghoursItem) {
        setOpeningHours(item)
    }
}
