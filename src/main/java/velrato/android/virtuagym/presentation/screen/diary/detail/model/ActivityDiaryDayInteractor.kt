/*
 * Builds the page items for one diary day and answers whether a plan instance has anything
 * scheduled later. getPageItemsForDay loads the day's activities, resets the injected
 * planGrouper's keys, counters and groups, orders the activities so that those of one plan
 * instance sit together, then hands them to dorteNorListItemGrouper.
 * planInstanceHasDaysPlannedInFuture runs a one-row future-activities query and maps it to a
 * Boolean.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DorteNorListItemGrouper
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorDiaryDayListItem
import rx.Single
import java.io.Serializable
import javax.inject.Inject

class ActivityDiaryDayInteractor @Inject constructor() {

    @Inject
    lateinit var repository: ActivityDiaryDayItemRepository

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var planGrouper: ActivityDiaryDayListItemPlanGrouper

    @Inject
    lateinit var dorteNorListItemGrouper: DorteNorListItemGrouper

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun getPageItemsForDay(timestamp: Timestamp, searchQuery: String?): Serializable {
        val activities = repository.findForDay(timestamp, searchQuery)
        // The grouper keeps its state between calls, so it is reset first; otherwise keys and
        // counters from a previous day would carry over.
        planGrouper.planKeys.clear()
        planGrouper.planInstanceCounter = 0
        planGrouper.activityCounter = 0
        planGrouper.groups = mutableMapOf()

        val planKeys = planGrouper.planKeys
        val groups = planGrouper.groups
        val pageItems = mutableListOf<ActivityDiaryDayItem>()

        // Planned activities are grouped per plan instance, other activities each get their own group
        for (activity in activities) {
            if (activity.isPlanned) {
                var matchedPlanKey: String? = null
                // A planned activity joins the first stored key whose plan instance it matches.
                for ((key, value) in planKeys) {
                    if (activity.matchesPlanInstance(value)) {
                        matchedPlanKey = key
                        break
                    }
                }
                // An unmatched planned activity opens a new key, the first being plan_instance_1,
                // and stores its plan instance pair for later matches.
                val planKey = matchedPlanKey ?: run {
                    val newKey = "plan_instance_${++planGrouper.planInstanceCounter}"
                    planKeys[newKey] = activity.planInstancePair
                    newKey
                }
                val group = groups[planKey]?.toMutableList() ?: ArrayList()
                group.add(activity)
                groups[planKey] = group
            } else {
                val activityKey = "activity_${++planGrouper.activityCounter}"
                groups[activityKey] = listOf(activity)
            }
        }

        // mutableMapOf keeps insertion order, so each plan group sits where its first activity
        // appeared: planA1, other, planA2 gives plan_instance_1 [planA1, planA2] then activity_1
        // [other], so the page reads planA1, planA2, other. Every key made above passes the prefix
        // test.
        for ((key, value) in groups) {
            if (key.startsWith("plan_instance") || key.startsWith("activity")) {
                pageItems.addAll(value)
            }
        }

        return dorteNorListItemGrouper.group(pageItems.toMutableList()) { items ->
            DorteNorDiaryDayListItem(items.filterIsInstance<ActivityDiaryDayItem>())
        }
    }

    fun planInstanceHasDaysPlannedInFuture(
        clubId: Int,
        userId: Int,
        day: Timestamp,
        planLocalId: Long?,
        planRemoteId: Long?
    ): Single<*> {

        val query = activityRepository.buildFutureActivitiesQuery(clubId, userId, day, planLocalId, planRemoteId)
        // One row is enough to show a future day exists; the map emits true when the query returns
        // an activity and false for null.
        query.limit(1)
        return activityRepository.queryActivity(query.build()).map(Func1Adapter({ activity: Activity? ->
            activity != null
        }, 2))
    }
}
