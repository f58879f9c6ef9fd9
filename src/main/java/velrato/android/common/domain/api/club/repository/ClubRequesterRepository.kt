package velrato.android.common.domain.api.club.repository

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.model.club.ClubMapper
import okhttp3.ResponseBody
import retrofit2.Response
import javax.inject.Inject

/**
 * Club requests of the user: joining a club.
 */
open class ClubRequesterRepository @Inject constructor() : IClubRequester {

    @Inject
    lateinit var clubMapper: ClubMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The HTTP answer comes back whole, so that the caller tells a refused join from a done one.
     */
    suspend fun addClub(clubId: Long): ApiResult<Response<ResponseBody>> = V2ApiRepository.executeApiCall {
        retrofitApiClient.getClubApiRequestClient().addClub(clubId)
    }
}
