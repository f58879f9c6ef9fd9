package velrato.android.common.domain.api.fooddefinition.response

import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel

class FoodDefinitionGetResponse {
    var result: List<FoodDefinitionJsonModel>? = null
}
