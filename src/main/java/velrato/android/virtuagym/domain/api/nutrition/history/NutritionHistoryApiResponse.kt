/*
 * Holds the list of daily nutrition history items that NutritionHistoryApiClient returns.
 */
package velrato.android.virtuagym.domain.api.nutrition.history

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel

class NutritionHistoryApiResponse : GetResponseWithListResult<NutritionHistoryItemJsonModel> {
    /**
     * Null result becomes an empty list in the repository.
     */
    override var result: List<NutritionHistoryItemJsonModel>? = null
}
