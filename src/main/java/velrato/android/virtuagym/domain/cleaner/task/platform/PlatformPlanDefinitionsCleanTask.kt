package velrato.android.virtuagym.domain.cleaner.task.platform

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/**
 * Removes the platform's own workouts (not custom, no club); the preloader puts them back from the
 * bundled data and the plan definition sync updates them.
 */
class PlatformPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    suspend fun clean() {
        DeletePlanDefinitionsByLocalId(planDefinitionRepository.findAllFromPlatform().mapNotNull { it.localId }).execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
    }
}
