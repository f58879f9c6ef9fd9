package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Works out how long an activity takes. Cardio takes the activity's own duration; strength adds
 * up its sets, four seconds per rep or the set's seconds. With includeRest the rest period after
 * the exercise is added.
 */
class ActivityDurationCalculator @Inject constructor() {

    fun calculateDuration(activity: Activity, type: Type, includeRest: Boolean): Duration {
        var seconds = when (type) {
            Type.CARDIO -> activity.duration.toSeconds()
            Type.STRENGTH -> activity.sets.sumOf { set ->
                (if (set.type == SetType.REPS) set.value * SECONDS_PER_REP else set.value).toLong()
            }
        }
        if (includeRest) {
            seconds += (activity.restPeriod?.takeIf { it > 0 } ?: 0).toLong()
        }
        return Duration(seconds, TimeUnit.SECONDS)
    }

    companion object {
        const val SECONDS_PER_REP = 4
    }
}
