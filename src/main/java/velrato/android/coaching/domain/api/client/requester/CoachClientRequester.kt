/*
 * Fetches every client of a coach by following the API's pagination, then maps the gathered JSON
 * models to domain objects. Each pass of the loop builds one header from the previous response's
 * next_page value, calls the injected CoachApiClient, appends that page's records and decides
 * whether to continue. The first failure ends the loop and is thrown after it, so the caller gets
 * either the full list or an exception, never a partial list.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.extensions.mapJsonModels
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.networking.api.response.BaseApiGetResponseV1
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

class CoachClientRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var mapper: CoachClientMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient


    suspend fun getAllByPagination(coachId: Long, page: Int): List<CoachClient> {
        var nextPageParameter: String? = null
        val allRecords: MutableList<CoachClientJsonModel> = mutableListOf()
        var error: String? = null
        var lastPageFetched = false
        // Errors are stored rather than thrown so the loop exits through its condition, and are
        // raised after it.
        while (!lastPageFetched && error == null) {
            try {
                // the next page parameter has the form "key=value"
                val headers: Map<String, String> = if (nextPageParameter != null) {
                    // For example "cursor=abc" becomes the header cursor: abc, while text with no
                    // "=" or with two of them splits into a count other than two.
                    val headerPair = nextPageParameter!!.split("=")
                    if (headerPair.count() != 2) {
                        // Caught by the Throwable handler below and recorded as the error.
                        throw Throwable("Invalid next page parameter : $nextPageParameter")
                    }
                    mapOf(headerPair[0] to headerPair[1])
                } else {
                    emptyMap()
                }

                val response = coachApiClient.getCoachClientApi()
                    .get(coachId, page, 500, coachId, headers = headers)
                val jsonObject = response.body()
                if (response.isSuccessful && jsonObject != null) {
                    jsonObject as BaseApiGetResponseV1<CoachClientJsonModel>
                    // add fetched records to all records list
                    allRecords.addAll(jsonObject.result ?: emptyList())
                    when {
                        (jsonObject.status.results_remaining ?: 0) > 0 && !jsonObject.status.next_page.isNullOrEmpty() -> {
                            nextPageParameter = jsonObject.status.next_page!!
                        }
                        else -> lastPageFetched = true
                    }
                } else {
                    error = response.message() ?: "Pagination Error - ${CoachClientJsonModel::class.simpleName}"
                }

            } catch (cancellation: CancellationException) {
                // Rethrown so that coroutine cancellation is not recorded as a pagination error.
                throw cancellation
            } catch (throwable: Throwable) {
                error = throwable.message ?: "Pagination Error - ${CoachClientJsonModel::class.simpleName}"
            }
        }

        // Any error discards every record fetched so far.
        error?.let { throw Throwable(it) }

        // map fetched records to mapped records
        return allRecords.mapJsonModels(mapper)
    }

    companion object
}
