/*
 * Asks the plan definition repository for the club workouts, deletes their rows by local id
 * through DeletePlanDefinitionsByLocalId, then clears both the club and the subscribed club plan
 * definition sync times.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.virtuagym.domain.cleaner.task.platform.DeletePlanDefinitionsByLocalId
import javax.inject.Inject

/** Removes the workouts of the clubs (those with a club id) and resets their sync times. */
class ClubPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    suspend fun clean() {
        // Workouts with a null local id are skipped by mapNotNull. If there are no club workouts,
        // the list is empty and nothing is deleted, but both timestamps below are still cleared.
        DeletePlanDefinitionsByLocalId(planDefinitionRepository.findAllFromClub().mapNotNull { it.localId }).execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_SUBSCRIBED_CLUB)
    }
}
