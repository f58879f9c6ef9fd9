package velrato.android.virtuagym.domain.api.nutrition.history

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel
import javax.inject.Inject

/** The nutrition history card's requests; it talks through [FitnessApiClient]. */
class NutritionHistoryApiRepository @Inject constructor() {

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    /**
     * The history from the day [from] (yyyy-MM-dd) on. An unsuccessful response is an Error with
     * its status code, so that callers can tell a missing nutrition plan (420) apart.
     */
    suspend fun getNutritionHistory(from: String): ApiResult<List<NutritionHistoryItemJsonModel>> = withContext(Dispatchers.IO) {
        try {
            val response = fitnessApiClient.getNutritionHistoryApi().getNutritionHistory(from)
            if (response.isSuccessful) {
                ApiResult.Success(response.body()?.result.orEmpty())
            } else {
                ApiResult.Error(V0ApiRepository.VirtuagymApiException(response.message(), response.code()), response.code())
            }
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult.Error(e)
        }
    }
}
