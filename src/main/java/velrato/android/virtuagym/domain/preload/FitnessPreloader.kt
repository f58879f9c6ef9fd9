package velrato.android.virtuagym.domain.preload

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.preloader.ActivityDefinitionPreloader
import velrato.android.activity_core.domain.preloader.PlanDefinitionPreloader
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.features.progress.domain.preloader.BodyMetricDefinitionPreloader
import android.database.DatabaseUtils
import javax.inject.Inject

/**
 * Fills an empty database from the files bundled with the app (exercises, body metric
 * definitions, platform workouts), so that the access screens and a first offline start have
 * definitions to show before the login sync brings the server's.
 */
class FitnessPreloader @Inject constructor() {

    @Inject
    lateinit var activityDefinitionPreloader: ActivityDefinitionPreloader

    @Inject
    lateinit var bodyMetricDefinitionPreloader: BodyMetricDefinitionPreloader

    @Inject
    lateinit var planDefinitionPreloader: PlanDefinitionPreloader

    /** A preload is needed while no exercise is stored. */
    fun isPreloadRequired(): Boolean =
        AsyncDatabaseOperation.appDatabase
        ?.let { DatabaseUtils.queryNumEntries(it, ActivityDefinitionTable.tableName) == 0L } ?: true

    suspend fun preload() {
        activityDefinitionPreloader.preload()
        bodyMetricDefinitionPreloader.preload()
        planDefinitionPreloader.preload()
    }
}
