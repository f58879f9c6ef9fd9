package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * @param selectedDate It sets current selected date and display the current month along the dates that need to be shown.
 * @param minDate It sets the min date. A selected date before it is moved to the min date, and months before it cannot be navigated to.
 * @param maxDate same as minDate it sets the max date. A selected date after it is moved to the max date, and months after it cannot be navigated to.
 */
data class MonthCalendarSetup(
        var selectedDate: Timestamp,
        val minDate: Timestamp? = null,
        val maxDate: Timestamp? = null
) : Serializable {

    /**
     * Kept out of the constructor, so it is left out of equals, hashCode and copy.
     */
    var showActions: Boolean = false

    /**
     * Clamps selectedDate into the min to max range, and min is checked first. This runs only at
     * construction, so a later assignment to selectedDate is not clamped.
     */
    init {
        if (minDate != null && selectedDate.isBefore(minDate)) {
            selectedDate = minDate
        } else if (maxDate != null && selectedDate.isAfter(maxDate)) {
            selectedDate = maxDate
        }
    }
}
