/*
 * Turns a stored activity template into a new Activity for the planner's day, with its order index
 * shifted by a fixed offset. The day, user details, weight, club, plan and unit setting are all
 * read from the planner on each call, so the planner must be set up before mapping starts. As an
 * Rx Func1, it passes null through unchanged.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import rx.functions.Func1
import java.util.UUID

/**
 * Map an [ActivityInfo] object to an [Activity] object for planning purposes.
 */
class ActivityInfoToActivityMapper(
    val planner: CreatePlannedActivitiesForDay,
    val offset: Int
) : Func1<ActivityInfo?, Activity?> {

    override fun call(activityInfo: ActivityInfo?): Activity? {
        if (activityInfo == null) {
            return null
        }

        val baseActivity = activityInfo.activity!!
        val day = planner.day
        // True only when the planner's day, cut to midnight, is strictly before today's midnight:
        // yesterday gives true, while today or any later day gives false.
        val isPlanned = day.withTime(0, 0, 0).isBefore(Timestamp.Factory.now().withTime(0, 0, 0))
        val userDetails = planner.userDetails
        val activityInstanceRemoteId = if (userDetails.shouldLinkActivityInstances()) baseActivity.id else null
        val userWeight = planner.userWeight
        // Calories are worked out from the info and the user's weight only in that past-day case;
        // otherwise 0 is stored.
        val calories = if (isPlanned) {
            val activityCalorieCalculator = planner.activityCalorieCalculator
            activityCalorieCalculator.calculateCalories(activityInfo, userWeight)
        } else {
            0
        }
        val orderIndex = baseActivity.orderIndex + offset
        val date = day.startOfDay()
        val strengthSets = baseActivity.strengthSets
        val isBeingTrackedInKg = planner.isBeingTrackedInKg

        // When the user is not tracking in kilograms, every strength set handed to the new
        // Activity has its weight set to 0.
        if (!isBeingTrackedInKg) {
            for (set in strengthSets) {
                set.weight.setValue(0f)
            }
        }

        // A fresh random UUID is made on each call, while the local id fields stay null.
        return Activity(
            null,
            null,
            baseActivity.activityDefinitionRemoteId,
            userWeight.remoteId,
            baseActivity.restPeriod,
            baseActivity.intensity,
            baseActivity.duration,
            isPlanned,
            calories,
            baseActivity.speed,
            baseActivity.distance,
            planner.clubRemoteId,
            null,
            null,
            baseActivity.name,
            planner.planRemoteId,
            orderIndex,
            date,
            baseActivity.startTime,
            strengthSets,
            baseActivity.setType,
            baseActivity.coachNote,
            baseActivity.personalNote,
            null,
            null,
            baseActivity.isDone,
            UUID.randomUUID().toString(),
            baseActivity.externalId,
            activityInstanceRemoteId,
            true,
            false,
            null,
            null
        )
    }
}
