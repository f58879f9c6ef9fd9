/*
 * Keeps food definitions in the local database in step with the server as a SyncTask. Pulling data
 * goes through getRemoteChanges, which uses the interactor's flags to choose one of three paths: a
 * first full download, a content-language refresh followed by the used definitions, or the used
 * definitions alone. Pushing data uploads any pending image first, then sends a PUT and writes the
 * server's id, url id and image back through the data mapper. Deleted definitions send a DELETE
 * and then lose their local row. The food portion task is returned as this task's only child.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import android.graphics.BitmapFactory
import androidx.compose.runtime.internal.StabilityInferred
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionPutResponse
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.task.foodportion.FoodPortionSyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import retrofit2.Response
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class FoodDefinitionSyncTask @Inject constructor() : SyncTask<FoodDefinition>() {

    @Inject
    lateinit var requester: FoodDefinitionRequester

    @Inject
    lateinit var dataMapper: FoodDefinitionDataMapper

    @Inject
    lateinit var syncInteractor: FoodDefinitionSyncInteractor

    @Inject
    lateinit var foodPortionSyncTask: FoodPortionSyncTask

    @Inject
    lateinit var imageApiRepository: ImageApiRepository

    /**
     * The page argument is ignored. When base foods are not yet synced, the first-sync path
     * already fetches the used definitions, so the else branch does not fetch them a second time.
     */
    override suspend fun getRemoteChanges(page: Int) {
        if (!syncInteractor.areBaseFoodsSynced()) {
            retrieveFoodDefinitionsForFirstSync()
        } else {
            if (syncInteractor.shouldRefreshFoodDefinitions()) {
                refreshFoodDefinitionsForNewContentLanguage()
            }
            retrieveUsedFoodDefinitions()
        }
    }

    private suspend fun retrieveFoodDefinitionsForFirstSync() {
        coroutineScope {
            Logger.log("debugInfo", "Starting API request for base food definitions")
            // This time is taken before the requests start but is saved only after the insert and
            // the preference write. If anything throws before that, neither is written and the
            // next call runs the first sync again.
            val syncTime = Timestamp.now().toMillis()

            // Base and used food definitions are requested in parallel
            val response = listOf(
                async { requester.getWithQueryParameters(0) },
                async { requester.getUsed() }
            ).awaitAll().flatten()

            Logger.log("debugInfo", "base food definitions retrieved, starting insert")
            response.toTypedArray<FoodDefinition>().let { dataMapper.save(it) }
            ViewQueryHelpers.setAppBooleanPreference(
                VelratoAppBase.instance,
                "base_foods_synced",
                true
            )
            saveLastSyncTime(syncTime)
            Logger.log("debugInfo", "base food definitions inserted")
        }
    }

    private suspend fun refreshFoodDefinitionsForNewContentLanguage() {
        val syncTimestamp = Timestamp.now()
        coroutineScope {
            // Unlike the first sync, these two requests run one after the other. The first one
            // uses the requester's default query parameters.
            val foodDefinitionResponse = requester.getWithQueryParameters()
            val foodPortionResponse = requester.getUsed()
            val foodDefinitions = (foodDefinitionResponse + foodPortionResponse).toTypedArray<FoodDefinition>()

            dataMapper.saveForNewContentLanguage(
                foodDefinitions
            )
        }
        // This runs only after coroutineScope has finished, so a failed request or save leaves the
        // previous sync time in place.
        saveLastSyncTime(syncTimestamp.toMillis())
    }

    suspend fun retrieveUsedFoodDefinitions() {
        val lastSyncTimestamp = Timestamp.now().toMillis()
        // Used definitions are stored with saveForNewContentLanguage, the same call the language
        // refresh uses.
        val foodPortionResponse = requester.getUsed()
        dataMapper.saveForNewContentLanguage(
            foodPortionResponse.toTypedArray<FoodDefinition>()
        )
    }

    override suspend fun sendRequestForDeletedObject(syncableObject: FoodDefinition) {
        sendDeleteAndCleanFoodDefinition(syncableObject)
    }

    override suspend fun sendRequestForUnsyncedObject(objectToSend: FoodDefinition) {
        // The image is handled first when bytes are present, and the PUT below runs in both cases.
        if (objectToSend.imageBitmap != null) {
            sendImageAndUpdateFoodDefinition(objectToSend)
        }
        sendPutAndUpdateRemoteId(objectToSend)
    }

    suspend fun sendImageAndUpdateFoodDefinition(foodDefinition: FoodDefinition) {
        // imageBitmap holds encoded image bytes, and the whole array is decoded into a Bitmap
        // before upload.
        val imageBitmap = BitmapFactory.decodeByteArray(foodDefinition.imageBitmap, 0, foodDefinition.imageBitmap!!.size)
        val result = imageApiRepository.uploadFoodPhoto(imageBitmap)
        if (result is ApiResult.Success) {
            onImageUploaded(foodDefinition, result.data.result.filename)
        } else if (result is ApiResult.Error) {
            // On a failed upload the bytes are discarded and the definition is stored with dirty
            // false, so the same image is not uploaded again.
            foodDefinition.imageBitmap = null
            foodDefinition.dirty = false
            dataMapper.update(foodDefinition)
            Logger.logException(result.exception)
        }
    }

    suspend fun onImageUploaded(foodDefinition: FoodDefinition, fileName: String) {
        foodDefinition.image = fileName
        foodDefinition.imageBitmap = null
        foodDefinition.dirty = true
        // In the else branch only the name or description is updated locally, and the PUT result
        // goes straight to handlePutResult without the 4xx deletion check.
        if (foodDefinition.allowedToAddOrEdit) {
            dataMapper.update(foodDefinition)
            sendPutAndUpdateRemoteId(foodDefinition)
        } else {
            dataMapper.updateNameOrDescriptionOfFoodDefinition(foodDefinition)
            val response = requester.put(foodDefinition = foodDefinition)
            handlePutResult(response, foodDefinition)
        }
    }

    suspend fun sendPutAndUpdateRemoteId(foodDefinition: FoodDefinition) {
        try {
            val response = requester.put(foodDefinition = foodDefinition)
            // The response is handled only when isRetryable returns true. Otherwise it is dropped
            // without any local change.
            if (isRetryable(response)) {
                // Client errors are not retried
                if (response.code() in 400..499) {
                    // Any code from 400 to 499, such as 404 or 422, removes the local definition.
                    dataMapper.delete(foodDefinition)
                } else {
                    handlePutResult(response, foodDefinition)
                }
            }
        } catch (e: Throwable) {
            // Any throwable, including one from handlePutResult or the delete, is logged and
            // swallowed, so the caller carries on.
            Logger.logException(e)
        }
    }

    suspend fun handlePutResult(response: Response<FoodDefinitionPutResponse>, foodDefinition: FoodDefinition) {
        try {
            // A null body throws a NullPointerException here. The exception is caught and logged,
            // and the local definition is left with its old id.
            val remoteId = response.body()!!.result.id
            val urlId = response.body()!!.result.url_id
            val image = response.body()!!.result.image
            dataMapper.updateRemoteIdFromOldId(foodDefinition, remoteId, urlId, image)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    suspend fun sendDeleteAndCleanFoodDefinition(foodDefinition: FoodDefinition) {
        // The delete result is not checked before the local row is removed.
        requester.delete(foodDefinition)
        // If requester.delete throws, this line is not reached and the local row stays.
        dataMapper.delete(foodDefinition)
    }

    override fun useBatchRequests(): Boolean {
        return false
    }

    override fun getChildren() = listOf(foodPortionSyncTask)

    override fun getInteractor() = syncInteractor
}
