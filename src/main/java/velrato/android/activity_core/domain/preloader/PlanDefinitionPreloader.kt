package velrato.android.activity_core.domain.preloader

import android.content.Context
import com.google.gson.Gson
import velrato.android.activity_core.domain.api.plandefinition.response.PlanDefinitionGetResponse
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.preloader.EntityPreloader
import velrato.android.common.domain.preloader.PreloadOptions
import javax.inject.Inject

/**
 * Stores the platform workouts shipped with the app, so that a first offline start has workouts
 * to show; returns how many were stored (0 when the file is missing).
 */
class PlanDefinitionPreloader @Inject constructor(context: Context) : EntityPreloader(context) {

    @Inject
    lateinit var timestamp: Timestamp

    @Inject
    lateinit var dataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var mapper: PlanDefinitionMapper

    suspend fun preload(): Int {
        val json = openPreloadFile(PreloadOptions.PLATFORM_PLAN_DEFINITIONS)?.bufferedReader()?.use { it.readText() } ?: return 0
        val response = Gson().fromJson(json, PlanDefinitionGetResponse::class.java)
        return InsertPlanDefinitions(mapper.fromJsonModels(response.result.orEmpty()).filterNotNull()).executeAsync()
    }
}
