package velrato.android.virtuagym.domain.preload

import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask
import velrato.android.features.progress.domain.cleaner.BodyMetricDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask
import javax.inject.Inject

/**
 * Removes what [FitnessPreloader] put in from the bundled files (exercises, platform workouts and
 * body metric definitions) once access is granted, so the login sync fills them from the server.
 */
class FitnessPreloadCleaner @Inject constructor() {

    @Inject
    lateinit var activityDefinitionCleanTask: ActivityDefinitionCleanTask

    @Inject
    lateinit var platformPlanDefinitionsCleanTask: PlatformPlanDefinitionsCleanTask

    @Inject
    lateinit var bodyMetricDefinitionsCleanTask: BodyMetricDefinitionsCleanTask

    suspend fun clean() {
        activityDefinitionCleanTask.clean()
        platformPlanDefinitionsCleanTask.clean()
        bodyMetricDefinitionsCleanTask.clean()
    }
}
