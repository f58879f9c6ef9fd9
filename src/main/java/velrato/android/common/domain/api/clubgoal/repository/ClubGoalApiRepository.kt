/*
 * Fetches the goals of the user's club through V2ApiRepository.executeApiCall, which wraps the
 * Retrofit call in an ApiResult. The Response inside comes back unparsed, so the caller checks its
 * status and body itself.
 */
package velrato.android.common.domain.api.clubgoal.repository

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponse
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import retrofit2.Response
import javax.inject.Inject

/**
 * The goals of the user's active club; the club goal sync task maps and stores them.
 */
class ClubGoalApiRepository @Inject constructor() {

    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The club id is read from userDetails on each call, so a changed club applies from the next
     * fetch on.
     */
    suspend fun get(): ApiResult<Response<ClubGoalApiResponse>> = V2ApiRepository.executeApiCall {
        retrofitApiClient.clubGoalApiClient.value.get(userDetails.getClubId())
    }
}
