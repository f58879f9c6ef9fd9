/*
 * Parses an ApiResponse body with Moshi into the results of the concrete BaseApiResponse class a
 * subclass names. It returns an empty list on any failure.
 */
package velrato.android.common.data.json

import com.squareup.moshi.JsonAdapter
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.logging.Logger

abstract class ApiResponseParser<ApiResponseType : BaseApiResponse<*>, JsonModelType : JsonModel> {

    abstract val apiResponseType: Class<ApiResponseType>?

    fun parse(response: ApiResponse?): List<JsonModelType> {

        val results = ArrayList<JsonModelType>()

        // Any exception, including one from a null response or a null apiResponseType, is logged
        // and gives an empty list.
        try {

            val responseBody = response!!.body
            val moshi = MoshiInstance.moshi
            val responseType = apiResponseType ?: throw IllegalArgumentException("Response type cannot be null")
            // The adapter is built for the concrete class and cast to the generic type, unchecked.
            val jsonAdapter: JsonAdapter<BaseApiResponse<JsonModelType>?> =
                moshi.adapter(responseType) as JsonAdapter<BaseApiResponse<JsonModelType>?>

            val responseData = jsonAdapter.fromJson(responseBody)
            responseData?.results?.let { results.addAll(it) }

        } catch (e: Exception) {
            Logger.logException(e)
        }

        return results
    }
}
