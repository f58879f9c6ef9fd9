/*
 * Finds activities on later days of the same plan instance that share definitions with the given
 * diary items, then marks them as deleted. hasSimilarActivitiesInFuturePlanDays gathers ids, the
 * start day and the plan instance from the items into a RemovalState, queries the repository and
 * stores the matches in that state. removeSimilarActivitiesFromFuturePlanDays reads those stored
 * matches, so it must run after a check has emitted; before any check it fails with
 * RemovalStateNotCreated.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import kotlinx.coroutines.runBlocking
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import rx.Single
import javax.inject.Inject

class ActivityDiaryDayFuturePlanDayRemoveInteractor @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Shared between the check and the removal; each check call replaces it, so a removal acts on
     * the most recent check.
     */
    lateinit var removalState: RemovalState

    class UnsupportedActionRemoveFutureSupersetsException : Exception()
    class RemovalStateNotCreated : Exception()

    fun hasSimilarActivitiesInFuturePlanDays(items: ArrayList<ActivityDiaryDayItem>): Single<*> {

        var definitionIds: MutableList<Long> = ArrayList()
        var externalIds: MutableList<String> = ArrayList()
        var planInstanceLocalId: Long? = null
        var planInstanceRemoteId: Long? = null
        var fromDay: Timestamp? = null
        var planDayId: Long? = null
        /**
         * An item whose activity or external id is null throws inside the try, so its definition
         * id is kept while the remaining fields keep values from an earlier item.
         */
        items.forEach {
            try {
                definitionIds.add(it.definitionId)
                externalIds.add(it.activity!!.externalActivityId!!)
                fromDay = it.activity!!.timestamp
                val planInstanceIds = it.planInstancePair
                planInstanceLocalId = planInstanceIds.first
                planInstanceRemoteId = planInstanceIds.second
                planDayId = it.dayId
            } catch (nullPointer: Exception) {
                // just continue
            }
        }
        /**
         * If no item reached the plan fields, for example with an empty list, the !! calls throw
         * here, before any Single is returned.
         */
        removalState = RemovalState(definitionIds, externalIds, fromDay!!, planInstanceLocalId!!, planInstanceRemoteId!!, planDayId!!.toInt())
        val query = activityRepository.buildFutureActivitiesQuery(
            removalState.clubId,
            userDetails.userId,
            removalState.fromDay,
            removalState.planInstanceLocalId,
            removalState.planInstanceRemoteId
        )
        /**
         * Narrows the future-activities query to rows whose definition id is one of the collected
         * ids.
         */
        query.and(ActivityTable.activityDefinitionIdColumn)
        query.isIn(removalState.activityDefinitionRemoteIds)
        val daysWithSameActivities = activityRepository.queryActivities(query.build())
        return daysWithSameActivities.map(Func1Adapter({ activities: List<Activity> ->
            removalState.similarActivities = activities
            removalState
        }, 1))
    }

    /**
     * Marks the similar activities that hasSimilarActivitiesInFuturePlanDays found as deleted and
     * emits how many they were; fails with RemovalStateNotCreated when no check ran before.
     */
    fun removeSimilarActivitiesFromFuturePlanDays(): Single<Int> {
        if (!::removalState.isInitialized) return Single.error(RemovalStateNotCreated())
        val activities = removalState.similarActivities
        // Deferred until subscription; runBlocking holds the subscribing thread until every
        // markAsDeleted call returns, then the list size is emitted, e.g. 3 for three matches.
        return Single.fromCallable {
            runBlocking { activities.forEach { activityDataMapper.markAsDeleted(it) } }
            activities.size
        }
    }

    class RemovalState(
        val activityDefinitionRemoteIds: List<Long>,
        val activityIdentifiers: List<String>,
        val fromDay: Timestamp,
        val planInstanceLocalId: Long,
        val planInstanceRemoteId: Long,
        val clubId: Int
    ) {
        var similarActivities: List<Activity> = ArrayList()
    }
}
