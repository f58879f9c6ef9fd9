package velrato.android.common.domain.api.club

import android.content.res.Resources
import android.text.format.DateFormat
import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.model.club.openingperiod.ClubOpeningPeriod
import java.util.Calendar
import java.util.Locale

/**
 * Groups the incoming periods by day, in input order; a null list leaves openingPeriods empty.
 */
class ClubOpeningPeriodHandler(openingPeriodJsonModels: List<ClubOpeningPeriodJsonModel>?) {

    private val resources: Resources = VelratoAppBase.getInstance().resources
    val openingPeriods: MutableList<ClubOpeningPeriod> = ArrayList()

    init {
        openingPeriodJsonModels?.forEachIndexed { index, openingPeriodJsonModel ->
            val day = openingPeriodJsonModel.day
            val start = openingPeriodJsonModel.start
            val end = openingPeriodJsonModel.end

            // The first entry always starts a new period, so the else branch can rely on
            // openingPeriods being non-empty.
            if (index == 0) {
                openingPeriods.add(ClubOpeningPeriod(day, start, end))
            } else {
                // Only the most recent period is compared, so same-day entries merge only when
                // adjacent; a repeated day further on starts a second period for that day.
                val lastPeriod = openingPeriods[openingPeriods.size - 1]

                // a second time range on the same day is added to the previous period
                if (day == lastPeriod.day) {
                    lastPeriod.times.add(ClubOpeningPeriod.TimeRange(start, end))
                } else {
                    openingPeriods.add(ClubOpeningPeriod(day, start, end))
                }
            }
        }
    }

    private fun formatOpeningHours(description: String, calendar: Calendar): String {
        val openTime: String?
        if (DateFormat.is24HourFormat(VelratoAppBase.getInstance())) {
            // Locale.ENGLISH keeps the digits and AM/PM text fixed whatever the device locale.
            openTime = String.format(
                    Locale.ENGLISH, "%s %02d:%02d",
                    description,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)
            )
        } else {
            // Calendar.HOUR runs 0 to 11, so midnight and noon come back as 0 and are shown as 12.
            var hour = calendar.get(Calendar.HOUR)
            if (hour == 0) {
                hour = 12
            }
            val minute = calendar.get(Calendar.MINUTE)
            // AM_PM is 0 for AM and 1 for PM.
            val ampm = calendar.get(Calendar.AM_PM)

            openTime = String.format(
                    Locale.ENGLISH, "%s %02d:%02d %s",
                    description, hour, minute,
                    if (ampm == 1) "PM" else "AM"
            )
        }
        return openTime
    }

    private fun openAt(openingPeriod: Calendar): String {
        val description = resources.getString(R.string.club_opens_at)
        return formatOpeningHours(description, openingPeriod)
    }

    private fun closedSince(closingPeriod: Calendar): String {
        val description = resources.getString(R.string.club_closed_since)
        return formatOpeningHours(description, closingPeriod)
    }

    private fun fixEnd(closedSince: String): String {
        // Only a trailing 00:00 is treated as midnight; in 12-hour format the string ends with AM
        // or PM, so it is left unchanged.
        if (closedSince.endsWith("00:00")) {
            return closedSince.replace("00:00", "24:00")
        }
        return closedSince
    }

    private fun openTil(closingPeriod: Calendar): String {
        val date = resources.getString(R.string.club_open_until)

        val openTil = formatOpeningHours(date, closingPeriod)
        // if the string ends with 00:00, we want it to say 24:00
        return fixEnd(openTil)
    }

    fun getOpeningHoursForToday(): String {
        // With no periods there is nothing to describe, so an empty string is returned instead of
        // the closed text.
        if (openingPeriods.isEmpty()) {
            // we cannot do any sort of information
            return ""
        }

        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        /**
         * We will now return a string that contains the currently relevant opening time
         * which could be
         *  1. open today with staggered opening hours: return the next open time without mentioning the 'today'
         *  2. closed today with staggered opening hours: return the next open time without mentioning the 'today'
         *  3. open now: return the time that the club is open until
         *  4. closed now: return the time that the club will open next
         */
        for (openingPeriod in openingPeriods) {
            // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7; this remaps it to Monday
            // 1 through Sunday 7, e.g. Sunday 1 becomes 7 and Monday 2 becomes 1.
            val dayOfWeek = if (today == 1) 7 else today - 1

            // Only the first period matching today is used, so a later non-adjacent period for the
            // same day is never reached.
            if (openingPeriod.day == dayOfWeek) {
                if (openingPeriod.is24hours()) {
                    return resources.getString(R.string.club_is_open_24hours)
                }

                val currentTime = Calendar.getInstance()

                // Ranges are checked in list order, so they must be sorted by start time; the
                // first range not yet ended decides the text.
                openingPeriod.times.forEach {
                    // Before a range starts the club is shown opening at its start; inside it,
                    // open until its end.
                    if (currentTime.before(it.start)) {
                        // this is either displaying the opening hours of today (if club is closed so far today or has staggered opening hours)
                        return openAt(it.start)
                    } else if (currentTime.before(it.end)) {
                        // this is the only time we are currently returning the 'open until' string for
                        return openTil(it.end)
                    }
                }
                // we have gone through this days openingPeriods and the club does not get reopened, so display it is closed

                val closingHour = openingPeriod.times[openingPeriod.times.lastIndex].end
                // Reached once every range today has ended; the last range's end is taken as the
                // closing time.
                return closedSince(closingHour)
            }
        }
        // we were unable to get today's opening time
        return resources.getString(R.string.club_closed_on_this_day)
    }

    fun hasOpeningPeriods(): Boolean = openingPeriods.size != 0
}
