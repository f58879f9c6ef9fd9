/*
 * Turns a finished training's activity infos, duration and GPS speed into an ordered list of
 * TrainingSummaryItems. Duration, calories and the activity count are always added. Distance is
 * added only when it is positive, pace or speed only with a GPS share option, and weight lifted
 * and sets only when there are strength sets. The muscle overview is added when any definition
 * lists primary muscle groups. Every item goes through item(), which looks up its title from the
 * option's titleResId.
 */
package velrato.android.ui.activity.domain.model.trainingsummary

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.heartrate.domain.model.HeartRate
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Builds the figures of a finished training: duration, calories, number of activities, the
 * distance of the cardio activities, weight lifted and sets done of the strength ones, the
 * average speed (or pace, for a run) of a tracked route, and the muscle overview.
 */
class TrainingSummaryShareOptionsInteractor {

    /**
     * None of these lateinit fields is annotated for injection, so they must be assigned before
     * getOptions runs; reading one before that throws UninitializedPropertyAccessException.
     */
    lateinit var resourceRetriever: ResourceRetriever
    lateinit var activityDurationCalculator: ActivityDurationCalculator
    lateinit var durationFormatter: DurationFormatter
    lateinit var userDetails: UserDetails
    lateinit var prefs: VelratoPrefs

    fun getOptions(
        activityInfos: List<ActivityInfo>,
        heartRates: List<HeartRate>,
        durationMillis: Long,
        speed: Speed,
        elevationText: String,
        hasGpsShareOption: Boolean,
        isRunning: Boolean,
    ): ArrayList<TrainingSummaryItem> {
        val items = ArrayList<TrainingSummaryItem>()
        // Infos without an activity still count for the muscle overview check below, but not for
        // calories, the activity count or sets.
        val activities = activityInfos.mapNotNull { it.activity }

        // Milliseconds become whole seconds by integer division, so the remainder is dropped:
        // 90500 ms is formatted as 90 s.
        val durationText = durationFormatter.format(durationMillis / 1000L)
        items.add(item(TrainingSummaryOption.DURATION, durationText, durationText, "", true))

        val calories = activities.sumOf { it.calories }
        items.add(item(TrainingSummaryOption.CALORIES_BURNED, "$calories kcal", calories.toString(), "kcal", true))

        // This is the only item that starts unchecked, so by default the activity count stays out
        // of the shared image.
        items.add(item(TrainingSummaryOption.ACTIVITIES, activities.size.toString(), activities.size.toString(), "", false))

        val distanceUnit = userDetails.distanceUnit
        // Each cardio distance is converted to the user's distance unit before summing, so 3.2 and
        // 1.8 give 5.0, shown as "5.00" with the unit's initial. The decimal separator follows the
        // device locale.
        val distance = activityInfos.filter { it.definition.isCardio() && it.activity != null }
            .sumOf { it.activity!!.distance.to(distanceUnit).value.toDouble() }
        if (distance > 0) {
            val distanceText = String.format(Locale.getDefault(), "%.2f", distance)
            items.add(item(TrainingSummaryOption.DISTANCE, "$distanceText ${distanceUnit.initial}", distanceText, distanceUnit.initial, true))
        }

        if (hasGpsShareOption) {
            // The positive-speed check keeps the pace division below from dividing by zero. A run
            // with zero speed falls through to the speed item instead.
            if (isRunning && speed.value > 0f) {
                // Seconds per hour divided by units per hour gives seconds per unit, rounded to
                // the nearest second: a speed of 10 gives 3600 / 10 = 360 s per unit.
                val secondsPerUnit = (ActivityCalorieCalculator.SECONDS_PER_HOUR / speed.value).roundToInt().toLong()
                val paceText = durationFormatter.format(secondsPerUnit)
                val suffix = "/${distanceUnit.initial}"
                items.add(item(TrainingSummaryOption.AVERAGE_PACE, "$paceText $suffix", paceText, suffix, true))
            } else {
                val speedText = String.format(Locale.getDefault(), "%.1f", speed.value)
                // Any speed unit other than MPH is labelled km/h.
                val suffix = if (speed.unit == SpeedUnit.MPH) "mph" else "km/h"
                items.add(item(TrainingSummaryOption.AVERAGE_SPEED, "$speedText $suffix", speedText, suffix, true))
            }
        }

        val weightUnit = userDetails.weightUnit
        val strengthSets = activities.flatMap { it.strengthSets }
        if (strengthSets.isNotEmpty()) {
            // Only REPS sets add weight, each as its weight in the user's unit times its value.
            // Three sets of 10 at 20 give 600, rounded to a whole number.
            val lifted = strengthSets.filter { it.type == SetType.REPS }
                .sumOf { (it.weight.to(weightUnit).value * it.value).toDouble() }.roundToInt()
            // When no weight is lifted, for example with only bodyweight or timed sets, this item
            // is skipped, but SETS_DONE below still counts every strength set of any type.
            if (lifted > 0) {
                items.add(item(TrainingSummaryOption.WEIGHT_LIFTED, "$lifted ${weightUnit.initial}", lifted.toString(), weightUnit.initial, true))
            }
            items.add(item(TrainingSummaryOption.SETS_DONE, strengthSets.size.toString(), strengthSets.size.toString(), "", true))
        }

        if (activityInfos.any { !it.definition.primaryMuscleGroups.isNullOrEmpty() }) {
            // The muscle overview carries no text in value, shortValue or suffix.
            items.add(item(TrainingSummaryOption.MUSCLE_OVERVIEW, "", "", "", true))
        }
        return items
    }

    /**
     * isShareable is left at its default of true for every item built here.
     */
    private fun item(option: TrainingSummaryOption, value: String, shortValue: String, suffix: String, checked: Boolean) =
        TrainingSummaryItem(option, resourceRetriever.getString(option.titleResId), value, shortValue, suffix, checked)
}
