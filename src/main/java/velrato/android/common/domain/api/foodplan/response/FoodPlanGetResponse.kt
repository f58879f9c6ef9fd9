/*
 * Holds the plan list from the plan GET; FoodPlanRequester.get treats a null result as empty.
 */
package velrato.android.common.domain.api.foodplan.response

import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

class FoodPlanGetResponse : GetResponseWithListResult<FoodPlanJsonModel> {
    override var result: List<FoodPlanJsonModel>? = null
}
