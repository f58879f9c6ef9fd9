/*
 * Holds one past activity for the history list, with cardio or strength details in typeData and
 * lazily formatted date parts for display.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

class ActivityHistoryItem(
    val activityId: Long,
    val timestamp: Timestamp,
    val note: String?,
    val rpe: ActivityRpe?,
    val typeData: TypeData
) {
    class CardioTypeData(
        val duration: Duration,
        val durationText: String,
        val distance: Distance,
        val isPrimary: Boolean,
        val speed: Speed,
        val intensity: Int
    ) : TypeData

    class StrengthTypeData(
        val setType: SetType,
        val bitmask: IntArray,
        val reps: IntArray,
        val amounts: FloatArray,
        val isCompleted: Boolean
    ) : TypeData

    /**
     * Marker type, implemented here by CardioTypeData and StrengthTypeData.
     */
    interface TypeData

    /**
     * Abbreviated month name in the device's default locale, formatted once on first access.
     */
    val dateMonth: String by lazy {
        val monthFormatter = SimpleDateFormat("MMM", Locale.getDefault())
        monthFormatter.format(timestamp.toDate())
    }
    val dateDay: String by lazy {
        // Pads to two digits, so day 5 shows as 05.
        val dayFormatter = DecimalFormat("00")
        dayFormatter.format(timestamp.getDayOfMonth())
    }
}
