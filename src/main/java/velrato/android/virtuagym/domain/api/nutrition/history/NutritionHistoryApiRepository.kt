package velrato.android.virtuagym.domain.api.nutrition.history

import velrato.android.virtuagym.domain.api.FitnessApiClient
import javax.inject.Inject

/** The nutrition history card's requests; it talks through [FitnessApiClient]. */
class NutritionHistoryApiRepository @Inject constructor() {

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient
}
