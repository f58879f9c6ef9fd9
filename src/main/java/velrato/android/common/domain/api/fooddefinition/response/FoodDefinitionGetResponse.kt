/*
 * Wraps the list answer of a food definition request; result stays null when the answer carries no
 * list.
 */
package velrato.android.common.domain.api.fooddefinition.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel

class FoodDefinitionGetResponse : GetResponseWithListResult<FoodDefinitionJsonModel> {
    override var result: List<FoodDefinitionJsonModel>? = null
}
