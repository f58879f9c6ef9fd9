package velrato.android.activity_core.domain.preloader

import android.content.Context
import com.google.gson.Gson
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionGetResponse
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.preloader.EntityPreloader
import velrato.android.common.domain.preloader.PreloadOptions
import javax.inject.Inject

/**
 * Stores the exercises shipped with the app, so that a first offline start has definitions to
 * show; returns how many were stored (0 when the file is missing).
 */
class ActivityDefinitionPreloader @Inject constructor(context: Context) : EntityPreloader(context) {

    @Inject
    lateinit var timestamp: Timestamp

    @Inject
    lateinit var dataMapper: ActivityDefinitionDataMapper

    suspend fun preload(): Int {
        val json = openPreloadFile(PreloadOptions.ACTIVITY_DEFINITIONS)?.bufferedReader()?.use { it.readText() } ?: return 0
        val response = Gson().fromJson(json, ActivityDefinitionGetResponse::class.java)
        val mapper = ActivityDefinitionMapper().apply { userDetails = UserDetails() }
        return dataMapper.insertDefinitions(mapper.fromJsonModels(response.result.orEmpty()))
    }
}
