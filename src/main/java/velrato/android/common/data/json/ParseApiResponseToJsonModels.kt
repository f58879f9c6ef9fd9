package velrato.android.common.data.json

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse
import rx.functions.Func1

/**
 * This mapper function will parse the [ApiResponse] to a list of [JsonModelType] objects,
 * using the [ApiResponseParser] specified in the constructor of this mapper function.
 */
@Deprecated("Use ParseApiResponseUseCase to avoid weird runtime error!")
class ParseApiResponseToJsonModels<JsonModelType : JsonModel> constructor(
    apiResponseParser: ApiResponseParser<*, JsonModelType>
) : Func1<Any?, Any?> {

    @JvmField
    var apiResponseParser: ApiResponseParser<*, JsonModelType> = apiResponseParser

    /**
     * Typed Any? to fit Func1; a non-ApiResponse input throws ClassCastException here, outside the
     * parser's catch.
     */
    override fun call(input: Any?): Any? {
        val apiResponse = input as ApiResponse?
        return apiResponseParser.parse(apiResponse)
    }
}
