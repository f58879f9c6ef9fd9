package velrato.android.features.progress.domain.preloader

import android.content.Context
import com.google.gson.Gson
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.preloader.EntityPreloader
import velrato.android.common.domain.preloader.PreloadOptions
import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionsResponse
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import javax.inject.Inject

/**
 * Stores the body metric definitions shipped with the app, so the progress screens work before
 * the first sync; returns how many were stored (0 when the file is missing).
 */
class BodyMetricDefinitionPreloader @Inject constructor(context: Context) : EntityPreloader(context) {

    @Inject
    lateinit var timestamp: Timestamp

    @Inject
    lateinit var dataMapper: BodyMetricDefinitionDataMapper

    @Inject
    lateinit var mapper: BodyMetricDefinitionMapper

    suspend fun preload(): Int {
        val json = openPreloadFile(PreloadOptions.BODYMETRIC_DEFINITIONS)?.bufferedReader()?.use { it.readText() } ?: return 0
        val response = Gson().fromJson(json, BodyMetricDefinitionsResponse::class.java)
        return dataMapper.insertDefinitions(mapper.fromJsonModels(response.result))
    }
}
