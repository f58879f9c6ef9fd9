/*
 * Fetches and deletes the fitpoints of a training session through the fitpoints API client, with
 * each call wrapped in executeApiCall from the base repository. The client arrives by field
 * injection, so injection must run before either call.
 */
package velrato.android.features.fitpoints.domain.api

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.data.api.jsonModel.JsonModel
import javax.inject.Inject

class FitpointsApiRepository @Inject constructor() : V2ApiRepository<JsonModel, Any>() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    suspend fun getFitpointsForSession(userId: Int, trainingSessionId: String) = executeApiCall {
        // The session id goes first and the user id second, the reverse of this method's parameter
        // order.
        retrofitApiClient.getFitpointsApiClient().getFitPointsForTrainingSession(trainingSessionId, userId)
    }

    suspend fun deleteFitpointsForSession(trainingSessionId: String) = executeApiCall {
        retrofitApiClient.getFitpointsApiClient().deleteFitpointsForTrainingSession(trainingSessionId)
    }
}
