package velrato.android.activity_core.domain.model.activityinfo

import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import javax.inject.Inject

/**
 * Loads activities together with their definitions. An activity whose definition is not stored
 * gives no ActivityInfo.
 */
class ActivityInfoRepository @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityInstructionRepository: ActivityInstructionRepository

    suspend fun getActivityInfo(localId: Long): ActivityInfo? {
        val activity = activityRepository.findByLocalIdAsync(localId) ?: return null
        val definition = activityDefinitionRepository.findByRemoteIdAsync(activity.definitionId) ?: return null
        return ActivityInfo(activity, definition)
    }

    /** In the order of the ids; ids without a stored activity or definition are left out. */
    suspend fun getActivityInfos(localIds: List<Long>): List<ActivityInfo> {
        val activities = activityRepository.findByLocalIdsAsync(localIds).associateBy { it.localId }
        val definitions = activityDefinitionRepository
            .findAllByRemoteIdAsync(activities.values.map { it.definitionId }.distinct())
            .associateBy { it.remoteId }
        return localIds.mapNotNull { id ->
            val activity = activities[id] ?: return@mapNotNull null
            definitions[activity.definitionId]?.let { ActivityInfo(activity, it) }
        }
    }

    /**
     * The undeleted activity with this local id, with its definition; null when there is none, it
     * belongs to another user or its definition is not stored.
     */
    fun find(activityId: Long, userId: Long): Single<ActivityInfo?> =
        activityRepository.findByLocalIdSingle(activityId)
            .flatMap { activity ->
                if (activity.userId != null && activity.userId != userId) Single.just<ActivityInfo?>(null)
                else FindDefinitionAndConstructActivityInfo().call(activity).map<ActivityInfo?> { it }
            }
            .onErrorReturn { null }

    /** Rx step from an activity to its ActivityInfo; fails when the definition is not stored. */
    inner class FindDefinitionAndConstructActivityInfo : Func1<Activity, Single<ActivityInfo>> {
        override fun call(activity: Activity): Single<ActivityInfo> {
            return activityDefinitionRepository.findByRemoteId(activity.definitionId)
                .map { definition -> ActivityInfo(activity, definition) }
        }
    }
}
