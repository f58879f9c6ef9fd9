package velrato.android.activity_core.domain.model.activityinfo

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import javax.inject.Inject

/** Changes to an activity that need its definition, such as marking it done. */
class ActivityInfoInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    /** The name some injectors give the calorie calculator. */
    var calorieCalculator: ActivityCalorieCalculator
        get() = activityCalorieCalculator
        set(value) { activityCalorieCalculator = value }

    /**
     * Marks the activity done and to be synced, working out its calories first when it has none.
     * Returns the number of rows stored, or null without an activity.
     */
    suspend fun markInfoAsDone(info: ActivityInfo?): Int? {
        val activity = info?.activity ?: return null
        activity.markAsDone()
        if (activity.calories == 0) {
            activity.calories = activityCalorieCalculator.calculateCalories(
                info,
                activityCalorieCalculator.getUserDetails().getUserWeight()
            )
        }
        activity.markAsDirty()
        return activityDataMapper.updateByLocalIdAsync(activity)
    }

    fun markInfoAsDoneSingle(info: ActivityInfo): Single<Int?> =
        Single.fromCallable { runBlocking { markInfoAsDone(info) } }
}
