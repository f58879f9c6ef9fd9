package velrato.android.common.domain.api.visits.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.visits.model.ClubMemberVisitJsonModel
import javax.inject.Inject

/**
 * A club member's visits; the visit detail screen holds it.
 */
class ClubMemberVisitsApiRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: RetrofitApiClient

    /** One page of visits; a failed request throws. */
    suspend fun getVisits(memberId: Long, offset: Int, limit: Int): List<ClubMemberVisitJsonModel> {
        val response = apiClient.clubMemberVisitsApi.value.getVisits(memberId, offset, limit)
        if (!response.isSuccessful) throw Throwable("Loading visits failed: ${response.code()}")
        return response.body()?.result.orEmpty()
    }
}
