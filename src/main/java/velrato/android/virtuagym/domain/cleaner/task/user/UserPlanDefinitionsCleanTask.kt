/*
 * Looks up the member's workouts through the repository's findAllFromUser query, deletes them by
 * local id with DeletePlanDefinitionsByLocalId, then clears both the PLAN_DEFINITION_MINE and the
 * PLAN_DEFINITION_USED sync times.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.virtuagym.domain.cleaner.task.platform.DeletePlanDefinitionsByLocalId
import javax.inject.Inject

/** Removes the member's own workouts (custom, no club) and resets the sync times of own and used workouts. */
class UserPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    suspend fun clean() {
        // Each id is deleted by its own statement, and the operation sums the counts, so its
        // result is the number of rows removed. Workouts with a null local id are skipped, and an
        // empty list deletes nothing.
        DeletePlanDefinitionsByLocalId(planDefinitionRepository.findAllFromUser().mapNotNull { it.localId }).execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED)
    }
}
