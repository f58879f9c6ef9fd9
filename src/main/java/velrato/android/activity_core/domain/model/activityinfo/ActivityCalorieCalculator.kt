package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserWeight
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Calories burnt by an activity: the definition's MET times the body weight in kg times the hours
 * spent (duration from ActivityDurationCalculator, rest left out).
 */
class ActivityCalorieCalculator @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    /** The name some injectors give the duration calculator. */
    var durationCalculator: ActivityDurationCalculator
        get() = activityDurationCalculator
        set(value) { activityDurationCalculator = value }

    @JvmName("retrieveUserDetails")
    fun getUserDetails(): UserDetails = userDetails

    fun calculateCalories(info: ActivityInfo, weight: UserWeight): Int {
        val activity = info.activity ?: return 0
        val seconds = activityDurationCalculator.calculateDuration(activity, info.definition.type, false).toSeconds().toInt()
        return calculateCalories(weightInKg(weight), info.definition.met, seconds)
    }

    fun calculateCalories(weightInKg: Float, met: Float, seconds: Int): Int =
        (met * weightInKg * seconds / SECONDS_PER_HOUR).roundToInt()

    /** Calories of a timed session such as a club class, for the user's body weight at [SESSION_MET]. */
    fun calculateCalories(user: User, durationInMillis: Long): Int =
        calculateCalories(user.weightInKg, SESSION_MET, (durationInMillis / 1000L).toInt())

    fun calculateKcal(weight: Float, met: Float, sec: Int): Int = calculateCalories(weight, met, sec)

    companion object {
        const val SECONDS_PER_HOUR = 3600f
        const val KG_PER_LB = 0.45359237f
        /** Moderate to vigorous group exercise, used where a session has no activity definition. */
        const val SESSION_MET = 6f

        fun weightInKg(weight: UserWeight): Float =
            if (weight.unit == WeightUnit.KG) weight.value else weight.value * KG_PER_LB
    }
}
