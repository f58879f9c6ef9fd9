package velrato.android.common.data.api.requester

import retrofit2.Response
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.data.api.V0ApiRepository.VirtuagymApiException
import javax.inject.Inject

/** Base of the requesters that send [ApiRequest]s through the injected [ApiClient]. */
open class ApiRequester {

    @Inject
    lateinit var apiClient: ApiClient

    /** Sends the request signed in as the stored user. */
    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.request(request, true)

    /**
     * The JSON models of every page of a v0 list asked for by offset: pages of [pageSize] from
     * offset 0 on, until one comes back with fewer; an unsuccessful page throws.
     */
    suspend fun <T : JsonModel, R : GetResponseWithListResult<T>> getAllByPaginationV0(
        pageSize: Int,
        request: suspend (offset: Int, limit: Int) -> Response<R>,
    ): List<T> {
        val models = ArrayList<T>()
        var offset = 0
        while (true) {
            val response = request(offset, pageSize)
            if (!response.isSuccessful) {
                throw VirtuagymApiException(response.message(), response.code())
            }
            val page = response.body()?.result.orEmpty()
            models.addAll(page)
            if (page.size < pageSize) return models
            offset += pageSize
        }
    }
}
