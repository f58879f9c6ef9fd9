/*
 * Asks the nutrition history repository for entries from a start date six calendar days before
 * now. The date is sent as a yyyy-MM-dd string.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.virtuagym.domain.api.nutrition.history.NutritionHistoryApiRepository
import helpers.timestampFromCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class NutritionHistoryRetrieveInteractor @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var apiRepository: NutritionHistoryApiRepository

    /** The last seven days' history, today included. */
    suspend fun execute(): ApiResult<List<NutritionHistoryItemJsonModel>> =
        apiRepository.getNutritionHistory(getSixDaysAgoDate())

    companion object {
        // The start is the current time minus 6 days of the year. Running on the 10th of a month
        // gives the 4th, and Calendar rolls back across month and year boundaries.
        fun getSixDaysAgoDate(): String {
            val sixDaysAgo = Calendar.getInstance()
            sixDaysAgo.add(Calendar.DAY_OF_YEAR, -6)

            // Locale.ROOT keeps the digits and pattern independent of the device's locale, so the
            // server always receives the same format.
            return SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(sixDaysAgo.timestampFromCalendar(Timestamp).getCalendar().time)
        }
    }
}
