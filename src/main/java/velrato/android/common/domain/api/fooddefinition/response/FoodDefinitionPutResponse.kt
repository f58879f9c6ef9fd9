package velrato.android.common.domain.api.fooddefinition.response

/**
 * The stored food: its new remote id, url id and image name.
 */
class FoodDefinitionPutResponse(val result: Result) {
    class Result(val id: String, val url_id: String?, val image: String?)
}
